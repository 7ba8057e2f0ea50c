/*
 * Holds the fixed catalogue of metric specs, throttle rules and reserved field keys that
 * DnsMonitor reports against, built once in the static initializer and exposed through getters on
 * a singleton. Counter specs carry null buckets and histogram specs carry ascending millisecond
 * bounds. The order of each dimension list is the order in which DnsMonitor must supply values.
 * Each throttle rule pairs an event id with the fields that form its dedup key and the minimum gap
 * between sends for one key.
 */
package dns.monitor.report;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

import java.util.List;
import java.util.Set;

/**
 * dns-component 指标登记处 / dns-component metric registry.
 *
 * <p>所有指标、限流规则与保留字段都集中在这里定义,避免散在调用点保持命名漂移。
 */
public final class DnsMetrics {
    /**
     * Singleton handle; all state is static, so every caller sees the same specs.
     */
    public static final DnsMetrics INSTANCE = new DnsMetrics();

    /**
     * Specs with null buckets are counters reported with value 1; those with bucket arrays are
     * histograms whose value is a cost in milliseconds.
     */
    private static final MetricSpec queryCount;
    private static final MetricSpec queryFailCount;
    private static final MetricSpec probeCount;
    private static final MetricSpec nodeCooldownCount;
    private static final MetricSpec probeCost;
    private static final MetricSpec queryCost;
    private static final MetricSpec resolveCount;
    private static final MetricSpec resolveFailCount;
    private static final MetricSpec resolveCost;
    private static final MetricSpec discoveryCount;
    private static final MetricSpec discoveryFailCount;
    private static final MetricSpec discoveryCost;
    private static final MetricSpec discoveryAttemptCount;
    private static final MetricSpec discoveryAttemptFailCount;
    private static final MetricSpec discoveryAttemptCost;
    private static final MetricSpec refreshCount;
    private static final MetricSpec recoverCount;
    private static final MetricSpec emergencyCount;
    private static final MetricSpec emergencyTaskCount;

    private static final List<MetricSpec> allMetrics;

    /**
     * Each rule's id doubles as the event id passed to MetricSink.reportEvent and as the prefix of
     * its throttle key.
     */
    private static final ThrottleRule resolveFailBudget;
    private static final ThrottleRule resolveSystemBudget;
    private static final ThrottleRule discoveryFailBudget;
    private static final ThrottleRule discoveryRetryBudget;
    private static final ThrottleRule emergencyErrorBudget;
    private static final ThrottleRule sdkErrorBudget;

    private static final List<ThrottleRule> allBudgets;

    /**
     * 保留字段 key:[DnsMonitor] 限流事件上报时会把这些 key 从业务字段与附加字段中过滤掉。
     */
    private static final Set<String> reservedKeys;

    static {
        // The list order must match the values DnsMonitor builds, e.g. reportQuery passes node,
        // role, proto in that order.
        queryCount = new MetricSpec("query_count", CollectionsKt.listOf(new String[] { "node", "role", "proto" }), null);

        queryFailCount = new MetricSpec("query_fail_count", CollectionsKt.listOf(new String[] { "node", "reason" }), null);

        probeCount = new MetricSpec("probe_count", CollectionsKt.listOf("result"), null);

        nodeCooldownCount = new MetricSpec("node_cooldown_count", CollectionsKt.listOf("node"), null);

        // An empty dimension list is allowed; the probe cost histogram is split only by its
        // buckets, from 20 to 1000 ms.
        probeCost = new MetricSpec("probe_cost", CollectionsKt.emptyList(),
                new long[] { 20, 50, 100, 200, 400, 700, 1000 });

        // Query latency bounds run from 50 to 3000 ms, split by the result label success or fail.
        queryCost = new MetricSpec("query_cost", CollectionsKt.listOf("result"),
                new long[] { 50, 100, 200, 400, 800, 1500, 3000 });

        resolveCount = new MetricSpec("resolve_count", CollectionsKt.listOf(new String[] { "rule", "source" }), null);
        resolveFailCount = new MetricSpec("resolve_fail_count", CollectionsKt.listOf(new String[] { "rule", "reason" }), null);

        // Resolve latency uses wider bounds, 100 ms up to 10000 ms.
        resolveCost = new MetricSpec("resolve_cost", CollectionsKt.listOf("result"),
                new long[] { 100, 300, 1000, 2000, 4000, 6000, 10000 });

        discoveryCount = new MetricSpec("discovery_count", CollectionsKt.listOf(new String[] { "trigger", "path" }), null);
        discoveryFailCount = new MetricSpec("discovery_fail_count",
                CollectionsKt.listOf(new String[] { "trigger", "reason" }), null);

        discoveryCost = new MetricSpec("discovery_cost", CollectionsKt.listOf("result"),
                new long[] { 200, 500, 1000, 2000, 3000, 5000, 8000 });

        // 单 path 尝试指标:按 site 与 path 分维度,补充 [discoveryCount] 的汇总
        discoveryAttemptCount = new MetricSpec("discovery_attempt_count",
                CollectionsKt.listOf(new String[] { "site", "path" }), null);
        // Three dimensions stay within the four MetricSpec accepts; a fifth would make the
        // constructor throw here and class initialization would fail.
        discoveryAttemptFailCount = new MetricSpec("discovery_attempt_fail_count",
                CollectionsKt.listOf(new String[] { "site", "path", "reason" }), null);
        // This histogram has eight bounds, 50 to 8000 ms, where the other histograms have seven.
        discoveryAttemptCost = new MetricSpec("discovery_attempt_cost",
                CollectionsKt.listOf(new String[] { "site", "path", "result" }),
                new long[] { 50, 100, 200, 500, 1000, 2000, 3000, 8000 });

        // The result dimension receives "started" or "skipped" from DnsMonitor.reportRefresh.
        refreshCount = new MetricSpec("refresh_count", CollectionsKt.listOf(new String[] { "reason", "result" }), null);

        // Counted once per DnsMonitor.reportRecover call, split by the purpose string.
        recoverCount = new MetricSpec("recover_count", CollectionsKt.listOf("purpose"), null);

        emergencyCount = new MetricSpec("emergency_count", CollectionsKt.listOf(new String[] { "source", "result" }), null);
        // Its single result dimension takes whatever string the caller of reportEmergencyTask
        // passes.
        emergencyTaskCount = new MetricSpec("emergency_task_count", CollectionsKt.listOf("result"), null);

        // Gathers every spec defined above into one list, in declaration order.
        allMetrics = CollectionsKt.listOf(new MetricSpec[] {
                queryCount,
                queryFailCount,
                probeCount,
                nodeCooldownCount,
                probeCost,
                queryCost,
                resolveCount,
                resolveFailCount,
                resolveCost,
                discoveryCount,
                discoveryFailCount,
                discoveryCost,
                discoveryAttemptCount,
                discoveryAttemptFailCount,
                discoveryAttemptCost,
                refreshCount,
                recoverCount,
                emergencyCount,
                emergencyTaskCount
        });

        // 60_000L is one minute, the minimum gap between resolve_fail events that share the same
        // host value.
        resolveFailBudget = new ThrottleRule("resolve_fail", CollectionsKt.listOf("host"), 60_000L);
        // 10L * 60L * 1000L is 600000 ms, a ten-minute gap per host.
        resolveSystemBudget = new ThrottleRule("resolve_system", CollectionsKt.listOf("host"), 10L * 60L * 1000L);
        // Keyed by the code field, so each distinct code is throttled on its own.
        discoveryFailBudget = new ThrottleRule("discovery_fail", CollectionsKt.listOf("code"), 10L * 60L * 1000L);
        discoveryRetryBudget = new ThrottleRule("discovery_retry", CollectionsKt.listOf("trigger"), 60_000L);
        // Two key fields join into a key such as "emergency_error|a|b".
        emergencyErrorBudget = new ThrottleRule("emergency_error", CollectionsKt.listOf(new String[] { "source", "reason" }),
                10L * 60L * 1000L);
        // Keyed by where, which DnsMonitor.reportSdkError always puts into its fields.
        sdkErrorBudget = new ThrottleRule("sdk_error", CollectionsKt.listOf("where"), 10L * 60L * 1000L);

        // Collects every throttle rule above, in declaration order.
        allBudgets = CollectionsKt.listOf(new ThrottleRule[] {
                resolveFailBudget,
                resolveSystemBudget,
                discoveryFailBudget,
                discoveryRetryBudget,
                emergencyErrorBudget,
                sdkErrorBudget
        });

        // DnsMonitor.reportThrottled drops these keys from both caller fields and provider fields
        // before sending an event.
        reservedKeys = SetsKt.setOf(new String[] {
                "event_id",
                "module",
                "logtime",
                "net",
                "userId",
                "u_id",
                "d_uuid",
                "trace_id",
                "perf_score",
                "app_status"
        });
    }

    /**
     * Private so INSTANCE stays the only instance.
     */
    private DnsMetrics() {
    }
    /**
     * Dimensions are site, path and result, in that order, as reportDiscoveryAttempt supplies
     * them.
     */
    public final MetricSpec getDiscoveryAttemptCost() {
        return discoveryAttemptCost;
    }

    public final MetricSpec getDiscoveryAttemptCount() {
        return discoveryAttemptCount;
    }

    public final MetricSpec getDiscoveryAttemptFailCount() {
        return discoveryAttemptFailCount;
    }

    public final MetricSpec getDiscoveryCost() {
        return discoveryCost;
    }

    public final MetricSpec getDiscoveryCount() {
        return discoveryCount;
    }

    /**
     * Throttled through DnsMonitor's shared default budget by reportDiscoveryFailure.
     */
    public final ThrottleRule getDiscoveryFailBudget() {
        return discoveryFailBudget;
    }

    public final MetricSpec getDiscoveryFailCount() {
        return discoveryFailCount;
    }

    /**
     * The only rule routed to the smaller five-per-window budget in DnsMonitor.
     */
    public final ThrottleRule getDiscoveryRetryBudget() {
        return discoveryRetryBudget;
    }

    public final MetricSpec getEmergencyTaskCount() {
        return emergencyTaskCount;
    }

    public final MetricSpec getNodeCooldownCount() {
        return nodeCooldownCount;
    }

    public final MetricSpec getProbeCost() {
        return probeCost;
    }

    public final MetricSpec getProbeCount() {
        return probeCount;
    }

    public final MetricSpec getQueryCost() {
        return queryCost;
    }

    public final MetricSpec getQueryCount() {
        return queryCount;
    }

    public final MetricSpec getQueryFailCount() {
        return queryFailCount;
    }

    public final MetricSpec getRecoverCount() {
        return recoverCount;
    }

    public final MetricSpec getRefreshCount() {
        return refreshCount;
    }

    /**
     * Returns the shared set itself; reportThrottled checks every field key against it.
     */
    public final Set<String> getReservedKeys() {
        return reservedKeys;
    }

    public final MetricSpec getResolveCost() {
        return resolveCost;
    }

    public final MetricSpec getResolveCount() {
        return resolveCount;
    }

    public final ThrottleRule getResolveFailBudget() {
        return resolveFailBudget;
    }

    public final MetricSpec getResolveFailCount() {
        return resolveFailCount;
    }

    public final ThrottleRule getResolveSystemBudget() {
        return resolveSystemBudget;
    }

    /**
     * Used by reportSdkError, whose events also count against the default budget.
     */
    public final ThrottleRule getSdkErrorBudget() {
        return sdkErrorBudget;
    }
}
