/*
 * Single-use record request holding four dimension values, each starting as an empty string.
 * record joins them into a comma-separated key and a name-to-value map. It adds the value to the
 * shared EventAggregatorCache under that key, then tells the module listener how much to count
 * toward its upload threshold.
 */
package monitor.event.builder;

import monitor.event.aggregate.EventAggregatorCache;

import java.util.HashMap;

public final class EventBuilder implements EventBuilderApi {

    private String dimension0;

    private String dimension1;

    private String dimension2;

    private String dimension3;

    private final EventAggregatorCache aggregator;
    private final String[] dimensionNames;
    private final int[] dimensionValues;
    private final AggregationListener moduleMonitor;

    /**
     * Requires dimensionNames to have at least four entries, or an ArrayIndexOutOfBoundsException
     * is thrown.
     */
    private final HashMap<String, String> buildDimensionMap() {
        HashMap<String,String> map = new HashMap<>();
        map.put(this.dimensionNames[0], this.dimension0);
        map.put(this.dimensionNames[1], this.dimension1);
        map.put(this.dimensionNames[2], this.dimension2);
        map.put(this.dimensionNames[3], this.dimension3);
        return map;
    }

    private final String buildDimensionKey() {
        // For example, dimensions "a", "", "b", "c" give the key "a,,b,c".
        return dimension0 + ',' + dimension1 + ',' + dimension2 + ',' + dimension3;
    }

    @Override
    public EventBuilderApi setDimension0(String dimension) {
        // A null argument keeps the current value rather than clearing it.
        if (dimension != null) {
            this.dimension0 = dimension;
        }

        return this;
    }

    @Override
    public void record(int num) {
        this.aggregator.record(buildDimensionKey(), buildDimensionMap(), num);
        // with buckets every record counts once, otherwise by its value
        int count = this.dimensionValues != null ? 1 : num;
        AggregationListener listener = this.moduleMonitor;
        if (listener != null) {
            listener.onRecord(count);
        }

    }


    @Override
    public EventBuilderApi setDimension1(String dimension) {
        if (dimension != null) {
            this.dimension1 = dimension;
        }

        return this;
    }

    @Override
    public EventBuilderApi setDimension2(String dimension) {
        if (dimension != null) {
            this.dimension2 = dimension;
        }

        return this;
    }

    @Override
    public EventBuilderApi setDimension3(String dimension) {
        if (dimension != null) {
            this.dimension3 = dimension;
        }

        return this;
    }

    public EventBuilder(EventAggregatorCache aggregator, String[] dimensions, int[] bucket, AggregationListener monitor) {
        this.aggregator = aggregator;
        this.dimensionNames = dimensions;
        this.dimensionValues = bucket;
        this.moduleMonitor = monitor;
        this.dimension0 = "";
        this.dimension1 = "";
        this.dimension2 = "";
        this.dimension3 = "";
    }

}
