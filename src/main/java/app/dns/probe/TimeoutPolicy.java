package app.dns.probe;

import app.discovery.query.NetworkReadiness;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

/** Tracks how long one lookup waits for the network. */
public final class TimeoutPolicy {
    private final long start;
    private final long deadline;
    private long timeout;
    private Boolean lastReady;

    /** The deadline is 2 s after the start; with fastPath the earliest ready time is 100 ms after it. */
    public TimeoutPolicy(long startElapsedMillis, boolean fastPath) { start = startElapsedMillis; deadline = startElapsedMillis + 2_000L; timeout = startElapsedMillis + (fastPath ? 100L : 0L); }

    /** Returns how long to wait before the next check, at least 1 ms. */
    public long computeDelay(NetworkReadiness state, long nowMillis) {
        // Before the network is ready and validated, the wait runs to the 2 s deadline.
        Intrinsics.checkNotNullParameter(state, "state"); long next = state.isReady() && Intrinsics.areEqual(state.getValidated(), Boolean.TRUE) ? Math.min(timeout, deadline) : deadline;
        // Returns at least 1 ms, so a past-due check never produces a zero or negative delay.
        return RangesKt.coerceAtLeast(next - nowMillis, 1L); }

    /** Returns "ready" or a fallback reason once waiting should stop, and null while it should go on. */
    public String statusFor(NetworkReadiness state, long nowMillis) {
        Intrinsics.checkNotNullParameter(state, "state");
        // When the network goes from not ready to ready, ready is held back a further 100 ms, but
        // never past the deadline.
        if (state.isReady() && Boolean.FALSE.equals(lastReady)) timeout = Math.min(deadline, Math.max(timeout, nowMillis + 100L));
        lastReady = state.isReady();
        // At the deadline the reason is one of three: ready, network not ready, or ready but not
        // validated.
        if (nowMillis >= deadline) return state.isReady() && Intrinsics.areEqual(state.getValidated(), Boolean.TRUE) ? "ready" : (!state.isReady() ? "network_not_ready" : "unvalidated_fallback");
        if (state.isReady() && Intrinsics.areEqual(state.getValidated(), Boolean.TRUE) && nowMillis >= timeout) return "ready";
        return null; }

    /** Returns the start time. */
    public long getStart() { return start; }
}
