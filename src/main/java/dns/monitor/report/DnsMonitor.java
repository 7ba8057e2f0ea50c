/*
 * Turns DNS component activity into stats and throttled events for a replaceable MetricSink,
 * keeping sink, clock and field provider in static volatile fields. Stat methods build dimension
 * values in the order each DnsMetrics spec declares and send them through emit, with 1 for
 * counters and a cost in milliseconds for histograms. Event methods go through reportThrottled,
 * which sends only when allowSend admits the rule's key under a shared RateBudget, then strips
 * reserved keys and adds provider fields. Sink failures on both paths are caught and dropped;
 * configure swaps sink and clock and clears both budgets.
 */
package dns.monitor.report;

import app.network.monitor.Clock2;
import app.network.monitor.MainClock;

import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * dns-component 监控门面 / Dns component monitor facade.
 *
 * <p>统计指标与限流事件都经 [MetricSink] 上报;上报过程中 Sink 抛出的任何异常都被吞下,
 * 不影响调用方。
 */
public final class DnsMonitor {
    public static final DnsMonitor INSTANCE = new DnsMonitor();
    /**
     * Starts as a LogSink, so reports go somewhere before configure is called.
     */
    private static volatile MetricSink sink = new LogSink();
    private static volatile Clock2 clock = new MainClock();
    /**
     * Invoked once per event that passes throttling; the empty provider adds nothing.
     */
    private static volatile Function0<? extends Map<String, ? extends Object>> extraFields = EmptyFieldsProvider.INSTANCE;
    /**
     * Guards the sink and clock swap together with the budget resets, and every budget read or
     * write in allowSend.
     */
    private static final Object lock = new Object();
    // 事件级限流预算默认值:10 分钟窗口内最多 30 次发送.
    private static final RateBudget defaultBudget = new RateBudget(600_000L, 30);
    // 重试事件更保守:10 分钟内最多 5 次发送.
    private static final RateBudget lowVolumeBudget = new RateBudget(600_000L, 5);

    private DnsMonitor() {
    }

    /**
     * Resetting both budgets drops timestamps taken with the previous clock and restarts their
     * windows, so the new sink starts with full quotas.
     */
    public final void configure(MetricSink newSink, Clock2 newClock) {
        synchronized (lock) {
            sink = newSink;
            clock = newClock;
            defaultBudget.reset();
            lowVolumeBudget.reset();
        }
    }

    /**
     * Not taken under the lock; the volatile write is seen by the next event read.
     */
    public final void setFieldsProvider(Function0<? extends Map<String, ? extends Object>> provider) {
        extraFields = provider;
    }

    /**
     * Emits up to three stats: one query count, a fail count only when success is false (a null
     * reason becomes "error"), and the cost observation labelled success or fail.
     */
    public final void reportQuery(String node, String role, String proto, boolean success, String reason,
                                  long costMillis) {
        MetricSpec spec = DnsMetrics.INSTANCE.getQueryCount();
        List<String> dims = Arrays.asList(node, role, proto);
        emit(spec, dims, 1);

        if (!success) {
            emit(DnsMetrics.INSTANCE.getQueryFailCount(), Arrays.asList(node, reason == null ? "error" : reason), 1);
        }

        emit(DnsMetrics.INSTANCE.getQueryCost(), Arrays.asList(resultLabel(success)), costMillis);
    }

    public final void reportNodeCooldown(String node) {
        emit(DnsMetrics.INSTANCE.getNodeCooldownCount(), Arrays.asList(node), 1);
    }

    /**
     * A null cost marks a failed probe: it counts as "fail" and no cost is recorded, so the
     * histogram holds only successful probe times.
     */
    public final void reportProbe(Long costMillis) {
        emit(DnsMetrics.INSTANCE.getProbeCount(), Arrays.asList(resultLabel(costMillis != null)), 1);
        if (costMillis != null) {
            emit(DnsMetrics.INSTANCE.getProbeCost(), Arrays.asList(), costMillis);
        }
    }

    public final void reportResolve(String rule, String source) {
        emit(DnsMetrics.INSTANCE.getResolveCount(), Arrays.asList(rule, source), 1);
    }

    public final void countResolveFailure(String rule, String reason) {
        emit(DnsMetrics.INSTANCE.getResolveFailCount(), Arrays.asList(rule, reason), 1);
    }

    /** 解析耗时直方图 */
    public final void reportResolveCost(boolean success, long costMillis) {
        emit(DnsMetrics.INSTANCE.getResolveCost(), Arrays.asList(resultLabel(success)), costMillis);
    }

    /** 发现流程的计数、失败原因与耗时上报. */
    public final void reportDiscovery(String trigger, String path, boolean success, String reason, long costMillis) {
        emit(DnsMetrics.INSTANCE.getDiscoveryCount(), Arrays.asList(trigger, path), 1);

        if (!success) {
            emit(DnsMetrics.INSTANCE.getDiscoveryFailCount(), Arrays.asList(trigger, reason == null ? "error" : reason), 1);
        }

        emit(DnsMetrics.INSTANCE.getDiscoveryCost(), Arrays.asList(resultLabel(success)), costMillis);
    }

    /**
     * 单 path 尝试事件 / Per-path attempt event.
     * 按 site 与 path 分维度上报计数、失败原因与耗时,补充 [reportDiscovery] 的汇总.
     */
    public final void reportDiscoveryAttempt(String site, String path, boolean success, String reason, long costMillis) {
        emit(DnsMetrics.INSTANCE.getDiscoveryAttemptCount(), Arrays.asList(site, path), 1);
        if (!success) {
            emit(DnsMetrics.INSTANCE.getDiscoveryAttemptFailCount(),
                    Arrays.asList(site, path, reason == null ? "error" : reason), 1);
        }
        emit(DnsMetrics.INSTANCE.getDiscoveryAttemptCost(),
                Arrays.asList(site, path, resultLabel(success)), costMillis);
    }

    /**
     * defaultBudget is shared with resolve failure, resolve system and SDK error events, so
     * together they get 30 sends per 10-minute window.
     */
    public final void reportDiscoveryFailure(Map<String, ? extends Object> fields) {
        reportThrottled(DnsMetrics.INSTANCE.getDiscoveryFailBudget(), fields, defaultBudget);
    }

    public final void reportResolveFailure(Map<String, ? extends Object> fields) {
        reportThrottled(DnsMetrics.INSTANCE.getResolveFailBudget(), fields, defaultBudget);
    }

    public final void reportResolveSystem(Map<String, ? extends Object> fields) {
        reportThrottled(DnsMetrics.INSTANCE.getResolveSystemBudget(), fields, defaultBudget);
    }

    public final void reportDiscoveryRetry(Map<String, ? extends Object> fields) {
        // Retries have their own budget, so a burst of them cannot use up the 30 sends the other
        // events share.
        reportThrottled(DnsMetrics.INSTANCE.getDiscoveryRetryBudget(), fields, lowVolumeBudget);
    }

    public final void reportRefresh(String reason, boolean started) {
        emit(DnsMetrics.INSTANCE.getRefreshCount(), Arrays.asList(reason, started ? "started" : "skipped"), 1);
    }

    public final void reportRecover(String purpose) {
        emit(DnsMetrics.INSTANCE.getRecoverCount(), Arrays.asList(purpose), 1);
    }

    public final void reportEmergencyTask(String result) {
        emit(DnsMetrics.INSTANCE.getEmergencyTaskCount(), Arrays.asList(result), 1);
    }

    /** 异常报告,限流在 10min级别,只保留位置、错误文本与堆栈 */
    public final void reportSdkError(String where, Throwable throwable) {
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("where", where);
        // A null message still yields the class name and ": ", e.g. "java.io.IOException: ".
        fields.put("error", throwable.getClass().getName() + ": " + (throwable.getMessage() != null ? throwable.getMessage() : ""));
        fields.put("stack", stackTraceOf(throwable));
        // The throttle key is "sdk_error|" plus the where value, so each location is throttled for
        // ten minutes on its own.
        reportThrottled(DnsMetrics.INSTANCE.getSdkErrorBudget(), fields, defaultBudget);
    }

    /**
     * Order matters: the budget is checked first, then fields are filtered and merged, and the
     * provider is invoked only for events that will be sent.
     */
    private static void reportThrottled(ThrottleRule rule, Map<String, ? extends Object> fields, RateBudget budget) {
        try {
            // Missing key fields become empty; e.g. rule resolve_fail with fields {host=h1} gives
            // the key "resolve_fail|h1".
            String keyValues = joinFieldValues(rule.getKeyFields(), fields);
            String key = rule.getId() + "|" + keyValues;
            // The slot is taken here, before the sink call, so an event whose sink throws still
            // counts against the budget.
            if (!allowSend(budget, key, rule.getIntervalMillis(), clock.getMonotonicMillis())) {
                return;
            }

            Map<String, Object> allowedFields = new LinkedHashMap<>();
            for (Map.Entry<String, ? extends Object> entry : fields.entrySet()) {
                String fieldKey = entry.getKey();
                Object fieldValue = entry.getValue();
                // Caller fields go in first, minus reserved keys.
                if (!DnsMetrics.INSTANCE.getReservedKeys().contains(fieldKey)) {
                    allowedFields.put(fieldKey, fieldValue);
                }
            }

            for (Map.Entry<String, ? extends Object> entry : extraFields.invoke().entrySet()) {
                String fieldKey = entry.getKey();
                Object fieldValue = entry.getValue();
                // Provider fields never overwrite a caller field with the same key, so caller
                // values win.
                if (!DnsMetrics.INSTANCE.getReservedKeys().contains(fieldKey) && !allowedFields.containsKey(fieldKey)) {
                    allowedFields.put(fieldKey, fieldValue);
                }
            }

            sink.reportEvent(rule.getId(), allowedFields);
        } catch (Throwable ignore) {
            // 原则上不允许丢出异常
        }
    }

    /**
     * Joins values in key order with "|", keeping one slot per key even when absent: keys [source,
     * reason] with only source=a give "a|".
     */
    private static String joinFieldValues(List<String> keys, Map<String, ? extends Object> fields) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            if (i > 0) {
                builder.append("|");
            }

            Object value = fields.get(keys.get(i));
            builder.append(value == null ? "" : value.toString());
        }
        return builder.toString();
    }

    /**
     * Applies two limits per budget: at most maxPerWindow sends per fixed window across all keys,
     * and at least intervalMillis between sends with the same key. A refused call changes nothing
     * except a possible window restart.
     */
    private static boolean allowSend(RateBudget budget, String key, long intervalMillis, long now) {
        synchronized (lock) {
            // A new window starts at now once windowMillis have passed since windowStart, or if
            // now lies before windowStart; the count restarts at zero.
            if (now < budget.getWindowStart() || now - budget.getWindowStart() >= budget.getWindowMillis()) {
                budget.setWindowStart(now);
                budget.setSentInWindow(0);
            }

            // Once maxPerWindow is reached (30 for the default budget), every further event is
            // refused until the window rolls over.
            if (budget.getSentInWindow() >= budget.getMaxPerWindow()) {
                return false;
            }

            Long lastSend = budget.getLastSent().get(key);
            // Refused only if the last send for this key was within intervalMillis: with a 60000
            // ms rule sent at t=0, t=30000 is refused and t=60000 is admitted; a last send later
            // than now does not block.
            if (lastSend != null && now >= lastSend && now - lastSend < intervalMillis) {
                return false;
            }

            // Removing before the put moves the key to the end of the insertion order, keeping the
            // map ordered from least to most recently sent.
            budget.getLastSent().remove(key);
            budget.getLastSent().put(key, now);
            // Evicts the oldest keys beyond 512; an evicted key loses its interval and can be sent
            // again at once.
            while (budget.getLastSent().size() > 512) {
                budget.getLastSent().remove(budget.getLastSent().keySet().iterator().next());
            }

            budget.setSentInWindow(budget.getSentInWindow() + 1);
            return true;
        }
    }

    private static String stackTraceOf(Throwable throwable) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        // The printed trace is cut to its first 1000 characters.
        return StringsKt.take(sw.toString(), 1000);
    }

    /**
     * Each value is checked for emptiness; a null value throws inside the try and the whole stat
     * is dropped, as with any sink failure.
     */
    private static void emit(MetricSpec spec, List<String> dims, long value) {
        try {
            List<String> filled = new ArrayList<>(dims.size());
            for (String d : dims) {
                // Empty strings become "none", e.g. ["", "udp"] is reported as ["none", "udp"].
                filled.add(d.isEmpty() ? "none" : d);
            }
            sink.reportStat(spec, filled, value);
        } catch (Throwable ignore) {
            // 原则上不允许丢出异常
        }
    }

    private static String resultLabel(boolean success) {
        return success ? "success" : "fail";
    }

    /**
     * Mutable window state shared by every rule routed to it; read and written only under lock.
     */
    static final class RateBudget {
        private final long windowMillis;
        private final int maxPerWindow;
        private final LinkedHashMap<String, Long> lastSent;
        private long windowStart;
        private int sentInWindow;

        public RateBudget(long windowMillis, int maxPerWindow) {
            this.windowMillis = windowMillis;
            this.maxPerWindow = maxPerWindow;
            this.lastSent = new LinkedHashMap<>();
        }

        public final void reset() {
            lastSent.clear();
            windowStart = 0;
            sentInWindow = 0;
        }

        public final long getWindowMillis() {
            return windowMillis;
        }

        public final int getMaxPerWindow() {
            return maxPerWindow;
        }

        public final LinkedHashMap<String, Long> getLastSent() {
            return lastSent;
        }

        public final long getWindowStart() {
            return windowStart;
        }

        public final void setWindowStart(long windowStart) {
            this.windowStart = windowStart;
        }

        public final int getSentInWindow() {
            return sentInWindow;
        }

        public final void setSentInWindow(int sentInWindow) {
            this.sentInWindow = sentInWindow;
        }
    }
}
