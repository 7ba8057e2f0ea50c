/*
 * Immutable bundle of the inputs for one query: network snapshot, elapsed-time deadline,
 * HTTP-cache bypass flag, an ActionQueue, a start hook, and an optional node plan and attempts
 * list. The default-argument constructor can fill the last four from fixed defaults. equals and
 * hashCode cover all seven fields.
 */
package app.discovery.query;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function0;

import java.util.List;

public final class QueryEnvironment {
    private final NetworkSnapshot network;
    private final long deadlineElapsedMillis;
    private final boolean bypassHttpCache;
    /**
     * Queue whose actions run when it is closed; the default queue has no executor, so its actions
     * run on the thread that closes it.
     */
    private final ActionQueue cancellation;
    /**
     * Defaults to AlwaysTrueStart, which returns true.
     */
    private final Function0<Boolean> onStart;
    private final NodePlan nodePlan;
    private final List<String> attempts;

    public QueryEnvironment(NetworkSnapshot network, long deadlineElapsedMillis, boolean bypassHttpCache, ActionQueue cancellation, Function0<Boolean> onStart, NodePlan nodePlan, List<String> attempts) {
        Intrinsics.checkNotNullParameter(network, "network");
        Intrinsics.checkNotNullParameter(cancellation, "cancellation");
        Intrinsics.checkNotNullParameter(onStart, "onStart");
        this.network = network;
        this.deadlineElapsedMillis = deadlineElapsedMillis;
        this.bypassHttpCache = bypassHttpCache;
        this.cancellation = cancellation;
        this.onStart = onStart;
        this.nodePlan = nodePlan;
        this.attempts = attempts;
    }

    public final NetworkSnapshot getNetwork() {
        return this.network;
    }

    public final long getDeadlineElapsedMillis() {
        return this.deadlineElapsedMillis;
    }

    public final boolean getBypassHttpCache() {
        return this.bypassHttpCache;
    }

    public final ActionQueue getCancellation() {
        return this.cancellation;
    }

    public final Function0<Boolean> getOnStart() {
        return this.onStart;
    }

    public final NodePlan getNodePlan() {
        return this.nodePlan;
    }

    public final List<String> getAttempts() {
        return this.attempts;
    }

    // Default-argument constructor: bits of mask select the defaults
    public QueryEnvironment(NetworkSnapshot networkSnapshot, long deadlineElapsedMillis, boolean bypassHttpCache, ActionQueue actionQueue, Function0 onStart, NodePlan nodePlan, List list, int mask, DefaultConstructorMarker marker) {
        // Only bits 8, 0x10, 0x20 and 0x40 are read, so network, deadline and bypassHttpCache are
        // always taken as passed. Bit 8 creates a new ActionQueue with mask 3, meaning no executor
        // and a no-op callback. Bits 0x20 and 0x40 leave nodePlan and attempts null.
        this(networkSnapshot, deadlineElapsedMillis, bypassHttpCache,
                (mask & 8) != 0 ? new ActionQueue(null, null, 3, null) : actionQueue,
                (mask & 0x10) != 0 ? AlwaysTrueStart.INSTANCE : onStart,
                (mask & 0x20) != 0 ? null : nodePlan, (mask & 0x40) != 0 ? null : list);
    }

    @Override
    public String toString() {
        return "QueryEnvironment(network=" + this.network + ", deadlineElapsedMillis=" + this.deadlineElapsedMillis + ", bypassHttpCache=" + this.bypassHttpCache + ", cancellation=" + this.cancellation + ", onStart=" + this.onStart + ", nodePlan=" + this.nodePlan + ", attempts=" + this.attempts + ')';
    }

    @Override
    public int hashCode() {
        int result = this.network.hashCode();
        result = result * 31 + Long.hashCode(this.deadlineElapsedMillis);
        boolean bypass = this.bypassHttpCache;
        result = result * 31 + (bypass ? 1 : 0);
        result = result * 31 + this.cancellation.hashCode();
        result = result * 31 + this.onStart.hashCode();
        // A null nodePlan and a null attempts list each hash as 0.
        result = result * 31 + (this.nodePlan == null ? 0 : this.nodePlan.hashCode());
        result = result * 31 + (this.attempts == null ? 0 : this.attempts.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof QueryEnvironment)) {
            return false;
        }
        QueryEnvironment queryEnvironment = (QueryEnvironment)other;
        if (!Intrinsics.areEqual(this.network, queryEnvironment.network)) {
            return false;
        }
        if (this.deadlineElapsedMillis != queryEnvironment.deadlineElapsedMillis) {
            return false;
        }
        if (this.bypassHttpCache != queryEnvironment.bypassHttpCache) {
            return false;
        }
        // ActionQueue does not override equals, so this compares identity: two environments that
        // each got their own default queue are unequal even if every other field matches.
        if (!Intrinsics.areEqual(this.cancellation, queryEnvironment.cancellation)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.onStart, queryEnvironment.onStart)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.nodePlan, queryEnvironment.nodePlan)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.attempts, queryEnvironment.attempts)) {
            return false;
        }
        return true;
    }
}
