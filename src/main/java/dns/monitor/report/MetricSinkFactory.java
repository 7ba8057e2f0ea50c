/*
 * Builds the SDK-backed sink; each call returns a new SdkMonitorSink, though its registration
 * state is static and shared.
 */
package dns.monitor.report;

/** Sink 工厂。 */
public final class MetricSinkFactory {
    public static final MetricSinkFactory INSTANCE = new MetricSinkFactory();

    private MetricSinkFactory() {
    }

    /**
     * 创建默认 sink,对接监控 SDK;可配给 [DnsMonitor.configure]。
     */
    public final MetricSink createSink() {
        return new SdkMonitorSink();
    }
}
