/*
 * Maps a dimension index to "name=value" text for LogSink.LogFormatter.formatStat, taking the name
 * from the spec and the value from the reported list at the same index.
 */
package dns.monitor.report;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.util.List;

final class DimensionFormatter extends Lambda implements Function1 {
    final MetricSpec spec;

    final List<String> dims;

    public final CharSequence formatDimension(int i) {
        String name = (String) spec.getDimensions().get(i);
        // A reported list shorter than the spec yields an empty value, e.g. "proto=", instead of
        // an error.
        String value = CollectionsKt.getOrNull(dims, i);
        return name + '=' + (value == null ? "" : value);
    }

    @Override
    public Object invoke(Object obj) {
        return formatDimension(((Number) obj).intValue());
    }

    DimensionFormatter(MetricSpec spec, List<String> list) {
        super(1);
        this.spec = spec;
        dims = list;
    }
}
