/*
 * Pairs an event id with the field names whose values form its throttle key and the minimum gap in
 * milliseconds between sends for one key.
 */
package dns.monitor.report;

import java.util.List;

/**
 * 限流规则 / Throttle rule.
 *
 * <p>事件 ID、参与去重的 key 字段以及同一 key 的最小上报间隔。
 */
public final class ThrottleRule {
    private final String id;
    /**
     * Values are read from the event's fields in this order; absent ones count as empty.
     */
    private final List<String> keyFields;
    private final long intervalMillis;

    public ThrottleRule(String id, List<String> keyFields, long intervalMillis) {
        this.id = id;
        this.keyFields = keyFields;
        this.intervalMillis = intervalMillis;
    }

    public final String getId() {
        return id;
    }

    public final List<String> getKeyFields() {
        return keyFields;
    }

    public final long getIntervalMillis() {
        return intervalMillis;
    }
}
