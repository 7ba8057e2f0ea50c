package app.dns.probe;

import app.discovery.query.BackoffKey;
import app.discovery.query.BackoffState;
import app.discovery.query.RecoveryEvidence;
import app.discovery.query.ServiceScope;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

/** Pure backoff calculations; state persistence and clocks remain outside this object. */
public final class BackoffPolicy {
    /** Returns true for a new key or when backoff has elapsed. */
    public boolean isRetryAllowed(BackoffState state, long nowMillis) { return state == null || nowMillis >= state.getLastStartedElapsedMillis() && nowMillis - state.getLastStartedElapsedMillis() >= state.getIntervalMillis(); }

    /** Doubles the discovery interval per failure up to the cap; other purposes are rejected. */
    public BackoffState escalate(BackoffState state) { Intrinsics.checkNotNullParameter(state, "state"); if (state.getKey().getPurpose() != ServiceScope.DISCOVERY) throw new IllegalArgumentException("Failed requirement.");
        // Failures are capped at 5, so the interval is 60000 shifted left by failures minus 1,
        // capped at 600000: 60 s, 120 s, 240 s, 480 s, then 600 s.
        int count = RangesKt.coerceAtMost(state.getDiscoveryFailures() + 1, 5); long interval = RangesKt.coerceAtMost(60_000L << count - 1, 600_000L);
        // Mask 55 leaves only the interval and failure-count arguments in effect.
        return BackoffState.copy$default(state, null, 0, 0, interval, 0, null, count, 55, null); }

    /** Resets a state whose round matches fresh recovery evidence; otherwise returns it unchanged. */
    public BackoffState resetIfMatching(BackoffState state, RecoveryEvidence evidence) { Intrinsics.checkNotNullParameter(state, "state"); Intrinsics.checkNotNullParameter(evidence, "evidence");
        // The round must match exactly; resetting gives a 60 s interval and zero failures.
        return state.getKey().getPurpose() == evidence.getPurpose() && state.getLastRoundId() == evidence.getRoundId()
            ? BackoffState.copy$default(state, null, 0, 0, 60_000L, 0, null, 0, 55, null) : state; }

    /** Creates or advances state. Discovery preserves escalated delay; other purposes double to the cap. */
    public BackoffState nextState(BackoffState previous, BackoffKey key, long roundId, long startedElapsedMillis) {
        Intrinsics.checkNotNullParameter(key, "key"); long interval;
        if (previous == null) interval = 60_000L;
        else if (key.getPurpose() == ServiceScope.DISCOVERY) interval = previous.getIntervalMillis();
        else interval = RangesKt.coerceAtMost(previous.getIntervalMillis() * 2L, 600_000L);
        // Only discovery carries its failure count forward; every other purpose starts again from
        // zero.
        int failures = key.getPurpose() == ServiceScope.DISCOVERY && previous != null ? previous.getDiscoveryFailures() : 0;
        return new BackoffState(key, startedElapsedMillis, 0, interval, roundId, null, failures, 32, null); }
}
