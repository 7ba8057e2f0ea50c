/*
 * Adapts MetricSink to a monitoring SDK: stats are sent only while the "thsdns" strategy is open,
 * and each spec name is registered with the SDK once per process before its first stat.
 * Registration converts the spec's dimension keys and buckets into a MetricBuilder; later stats
 * fetch the registered builder by name, set up to four dimension values and record the value.
 * Events skip the strategy check and go to the SDK's event call under one fixed category.
 */
package dns.monitor.report;

import com.evtanix.android.monitor.customize.stragety.EventStrategyRegistry;

import app.monitor.stats.factory.MetricBuilder;
import app.monitor.stats.factory.StatsFactory;
import monitor.event.EventMonitor;
import monitor.event.builder.EventBuilderApi;

import kotlin.collections.CollectionsKt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 默认 sink,把 [MetricSink] 抽象对接到监控 SDK 的统计与事件接口.
 *
 * <p>首次见到某个 [MetricSpec] 名字时先把它注册进 SDK,之后按名字取 builder 填维度并上报;
 * 只有 "thsdns" 策略打开时才上报统计.
 */
public final class SdkMonitorSink implements MetricSink {
    private static final SdkSpecConverter converter = new SdkSpecConverter();
    /**
     * Process-wide record of registered spec names; putIfAbsent lets exactly one caller per name
     * perform the registration.
     */
    @Deprecated
    private static final ConcurrentHashMap<String, Boolean> reportedSpecs = new ConcurrentHashMap<>();

    @Override
    public void reportStat(MetricSpec spec, List<String> dims, long value) {
        // Checked on every call, so a change of the strategy applies from the next stat.
        if (!EventStrategyRegistry.INSTANCE.isStrategyOpen("thsdns")) {
            return;
        }

        StatsFactory statsFactory = EventMonitor.INSTANCE.createEventBuilder("thsdns");

        // 首次上报前注册 spec;之后 createStatsByName 直接复用
        if (reportedSpecs.putIfAbsent(spec.getName(), Boolean.TRUE) == null) {
            statsFactory.createStats(converter.toHexinSpec(spec));
        }

        // Fetches by name, relying on the registration above having run for this name.
        EventBuilderApi builder = statsFactory.createStatsByName(spec.getName());

        // 逐个维度自动填
        String dim0 = CollectionsKt.getOrNull(dims, 0);
        // Dimensions beyond the list's size are left unset; DnsMonitor passes as many values as
        // each spec declares.
        if (dim0 != null){
            builder = builder.setDimension0(dim0);
        }
        String dim1 = CollectionsKt.getOrNull(dims, 1);
        if (dim1 != null){
            builder = builder.setDimension1(dim1);
        }
        String dim2 = CollectionsKt.getOrNull(dims, 2);
        if (dim2 != null){
            builder = builder.setDimension2(dim2);
        }
        String dim3 = CollectionsKt.getOrNull(dims, 3);
        if (dim3 != null){
            builder = builder.setDimension3(dim3);
        }

        builder.record((int) value);
    }

    @Override
    public void reportEvent(String eventId, Map<String, ? extends Object> fields) {
        // The fields are copied into a HashMap, so the SDK receives its own map and field order is
        // not kept.
        EventMonitor.INSTANCE.onEvent("thsdns-exception", eventId, new HashMap<>(fields));
    }

    private static final class SdkSpecConverter {
        public final MetricBuilder toHexinSpec(MetricSpec spec) {
            // Converts a spec for one-time registration: dimension keys go to slots 1 to 4 in list
            // order.
            MetricBuilder builder = new MetricBuilder().setName(spec.getName());

            String dim0 = CollectionsKt.getOrNull(spec.getDimensions(), 0);
            if (dim0 != null){
                builder.setDimension1(dim0);
            }
            String dim1 = CollectionsKt.getOrNull(spec.getDimensions(), 1);
            if (dim1 != null){
                builder.setDimension2(dim1);
            }
            String dim2 = CollectionsKt.getOrNull(spec.getDimensions(), 2);
            if (dim2 != null){
                builder.setDimension3(dim2);
            }
            String dim3 = CollectionsKt.getOrNull(spec.getDimensions(), 3);
            if (dim3 != null){
                builder.setDimension4(dim3);
            }

            long[] buckets = spec.getBuckets();
            // Counters have no buckets and register without them; histogram bounds are narrowed to
            // int, and the defined bounds, at most 10000, fit.
            if (buckets != null) {
                int[] dupBuckets = new int[buckets.length];
                for (int i = 0; i < buckets.length; i++) dupBuckets[i] = (int) buckets[i];
                builder.setBucket(dupBuckets);
            }
            return builder;
        }

        private SdkSpecConverter() {
        }
    }
}
