package dns.monitor.report;

import java.util.List;
import java.util.Map;

/**
 * 监控上报抽象 / Metric sink abstraction.
 *
 * <p>dns-component 内部只调 [reportStat] 与 [reportEvent],上报的最终去向由实现决定.
 */
public interface MetricSink {
    /**
     * 数值指标上报 / Numeric metric report.
     *
     * <p>[value] 语义由 [spec] 决定:配了 buckets 时是观测值(比如延迟 ms),走直方图;
     * 没配 buckets 则按计数处理.
     */
    void reportStat(MetricSpec spec, List<String> dims, long value);

    /**
     * 事件上报 / Event report.
     *
     * <p>用于带上下文字段的低频事件(解析失败、SDK 异常等).
     */
    void reportEvent(String eventId, Map<String, ? extends Object> fields);
}
