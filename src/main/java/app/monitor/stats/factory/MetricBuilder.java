/*
 * Mutable, chainable description of a metric: a name, an optional int array of buckets and four
 * dimension names that start as dimension_1 to dimension_4. Each setter returns the builder so
 * calls can be chained. The getters return the stored arrays themselves, so changing a returned
 * array changes the builder.
 */
package app.monitor.stats.factory;

import kotlin.jvm.internal.Intrinsics;

public final class MetricBuilder {
    /**
     * Null until setBucket is called; the passed array is stored as the same object, so later
     * changes to it by the caller show up here.
     */
    private int[] bucket;
    /**
     * Each builder gets its own array, so the setDimension calls on one builder never affect
     * another.
     */
    private String[] dimensionNames = {"dimension_1", "dimension_2", "dimension_3", "dimension_4"};
    /**
     * Starts empty rather than null, so getName always returns a string.
     */
    private String name = "";

    public final int[] getBucket() {
        return this.bucket;
    }

    public final String[] getDimensionNames() {
        return this.dimensionNames;
    }

    public final String getName() {
        return this.name;
    }

    public final MetricBuilder setBucket(int[] buckets) {
        Intrinsics.checkParameterIsNotNull(buckets, "bucket");
        this.bucket = buckets;
        return this;
    }

    public final MetricBuilder setDimension1(String dimension1) {
        Intrinsics.checkParameterIsNotNull(dimension1, "name");
        this.dimensionNames[0] = dimension1;
        return this;
    }

    public final MetricBuilder setDimension2(String dimension2) {
        Intrinsics.checkParameterIsNotNull(dimension2, "name");
        this.dimensionNames[1] = dimension2;
        return this;
    }

    public final MetricBuilder setDimension3(String dimension3) {
        Intrinsics.checkParameterIsNotNull(dimension3, "name");
        this.dimensionNames[2] = dimension3;
        return this;
    }

    public final MetricBuilder setDimension4(String dimension4) {
        Intrinsics.checkParameterIsNotNull(dimension4, "name");
        this.dimensionNames[3] = dimension4;
        return this;
    }

    public final MetricBuilder setName(String name) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        this.name = name;
        return this;
    }
}
