/*
 * Holds one metric's name, ordered dimension keys and optional bucket bounds, and rejects more
 * than four dimensions at construction.
 */
package dns.monitor.report;

import java.util.List;

/**
 * 指标定义 / Metric spec.
 *
 * <p>一份 [MetricSpec] 决定一个统计指标的:
 * <ul>
 *   <li>指标名
 *   <li>维度 key 列表(顺序即填充顺序,最多 4 维)
 *   <li>可选桶边界:配了就走直方图,没配就走累加计数
 * </ul>
 */
public final class MetricSpec {
    private final String name;
    private final List<String> dimensions;
    private final long[] buckets;

    public MetricSpec(String name, List<String> dimensions, long[] buckets) {
        this.name = name;
        this.dimensions = dimensions;
        this.buckets = buckets;
        // The cap matches the four dimension slots SdkMonitorSink fills; a fifth key throws
        // IllegalArgumentException.
        if (dimensions.size() > 4) {
            throw new IllegalArgumentException("acme-monitor supports at most 4 dimensions");
        }
    }

    public final String getName() {
        return name;
    }

    public final List<String> getDimensions() {
        return dimensions;
    }

    /**
     * Null marks a counter; LogSink and SdkMonitorSink both branch on it.
     */
    public final long[] getBuckets() {
        return buckets;
    }

}
