/*
 * Keeps emergency DNS invalidation in step with the current emergency snapshot's time window.
 * requestRefresh allows one background refresh loop at a time and folds requests that arrive
 * meanwhile into another pass; each pass calls refreshNow, which under a lock drains queued
 * invalidation records once the window has started, logs status changes, updates the observer,
 * fires the change callback and arms a timer for the next window boundary. The boundary timer
 * calls requestRefresh again, so the start and end of a window each cause a refresh.
 * getActiveDomains reads the snapshot directly, without the lock.
 */
package app.dns.probe;

import app.network.monitor.Clock2;
import app.network.monitor.DnsLogger;
import dns.monitor.report.DnsMonitor;
import app.discovery.query.EmergencySnapshot;
import app.discovery.query.EmergencyTask;
import net.zalrorix.resolver.spi.RecordPool;

import kotlin.ExceptionsKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class EmergencyInvalidationScheduler {
    private final RecordPool repository;
    private final EmergencyQueries queries;
    private final ExecutorPools executors;
    private final Clock2 clock;
    private final EmergencyDomainsUpdater observer;
    private final ScheduledExecutorService timer;
    private final Function0<Unit> onDomainsChanged;
    /**
     * Last logged "version:status" pair, so the same state is logged once; null when there is no
     * snapshot.
     */
    private String lastStatus;
    private final Object lock;
    /**
     * True while a refresh loop is queued or running; requestRefresh uses compareAndSet on it to
     * start at most one loop.
     */
    private final AtomicBoolean running;
    /**
     * Set by requests that arrive while a loop is running, so the loop makes another pass.
     */
    private final AtomicBoolean pending;
    /**
     * Pending boundary timer; it is replaced on every refresh and is only written while refreshNow
     * holds the lock.
     */
    private ScheduledFuture<?> boundaryFuture;
    private static final Companion Companion = new Companion(null);

    public EmergencyInvalidationScheduler(RecordPool repository, EmergencyQueries queries, ExecutorPools executors, Clock2 clock, EmergencyDomainsUpdater observer, ScheduledExecutorService timer, Function0<Unit> onDomainsChanged) {
        this.repository = repository;
        this.queries = queries;
        this.executors = executors;
        this.clock = clock;
        this.observer = observer;
        this.timer = timer;
        this.onDomainsChanged = onDomainsChanged;
        lock = new Object();
        running = new AtomicBoolean();
        pending = new AtomicBoolean();
    }

    // Default-argument form: bit 0x20 selects the executors' timer, bit 0x40 a no-op callback
    public EmergencyInvalidationScheduler(RecordPool repository, EmergencyQueries queries, ExecutorPools executors, Clock2 clock, EmergencyDomainsUpdater observer, ScheduledExecutorService timer, Function0 onDomainsChanged, int defaults, DefaultConstructorMarker marker) {
        this(repository, queries, executors, clock, observer, (defaults & 0x20) != 0 ? executors.getScheduler() : timer, (defaults & 0x40) != 0 ? NoOpCallback.INSTANCE : onDomainsChanged);
    }

    /**
     * Takes queued records one at a time, invalidates each record's hostname, then discards the
     * record. It returns true once no record is left and false after the first failure.
     */
    private boolean invalidateExpired() {
        while (true) {
            List<EmergencyTask> tasks = repository.takeRecords(1);
            EmergencyTask task = (EmergencyTask) CollectionsKt.firstOrNull(tasks);
            if (task == null) {
                return true;
            }

            try {
                // A taken record that the repository no longer reports as contained is skipped
                // without invalidation.
                if (!repository.contains(task)) {
                    continue;
                }

                Set<String> set = SetsKt.setOf(task.getHostname());
                queries.invalidate(set);
                repository.discard(task);
                DnsMonitor.INSTANCE.reportEmergencyTask("invalidated");
            } catch (Exception e) {
                boolean interrupted = false;

                // On failure the record is handed back to the repository and the loop stops,
                // returning false. A failure while handing it back is attached to the original exception
                // as a suppressed one.
                try {
                    repository.add(task);
                } catch (Exception suppressed) {
                    ExceptionsKt.addSuppressed(e, suppressed);
                }

                DnsLogger.INSTANCE.warn("Emergency invalidation retained for retry", e);
                DnsMonitor.INSTANCE.reportEmergencyTask("retained");
                // Restores the thread's interrupt flag when the failure was an interruption, so
                // callers further up can still see it.
                if (e instanceof InterruptedException) {
                    interrupted = true;
                }

                if (interrupted) {
                    Thread.currentThread().interrupt();
                }

                return false;
            }
        }
    }

    /**
     * Each pass clears pending before refreshing, so a request that arrives during refreshNow sets
     * it again and causes one more pass.
     */
    private static void runLoop(EmergencyInvalidationScheduler owner) {
        try {
            boolean again;
            do {
                owner.pending.set(false);
                owner.refreshNow();
                again = owner.pending.getAndSet(false);
            } while (again);
        } finally {
            owner.running.set(false);
            // A request can land after the last getAndSet but before running is cleared; it only
            // set pending, so this check starts a new loop for it.
            if (owner.pending.get()) {
                owner.requestRefresh();
            }
        }
    }

    private boolean refreshState(boolean invalidate) {
        EmergencySnapshot snapshot = repository.snapshot();
        long now = clock.getWallMillis();
        boolean refreshed;

        // Before the window starts nothing is invalidated and the result counts as success; with
        // no snapshot, or once it has started, queued records are drained.
        if (snapshot != null && !snapshot.isStartedAt(now)) {
            refreshed = true;
        } else {
            refreshed = invalidateExpired();
        }

        logStatus(snapshot, now);
        // The invalidate argument is true when called from refreshNow, so that path marks the
        // observer active while the snapshot is active.
        if (invalidate && snapshot != null && snapshot.isActiveAt(now)) {
            observer.markActive();
        } else {
            observer.markInactive();
        }

        // The callback runs on every refresh, whether or not anything changed.
        onDomainsChanged.invoke();
        scheduleBoundary(snapshot, now);
        return refreshed;
    }

    private void logStatus(EmergencySnapshot snapshot, long now) {
        if (snapshot == null) {
            lastStatus = null;
            return;
        }

        // Status comes from where now falls: before start is scheduled, before end is active,
        // otherwise ended.
        String status = now < snapshot.getStartTimeMs() ? "scheduled" : (now < snapshot.getEndTimeMs() ? "active" : "ended");
        String state = snapshot.getVersion() + ":" + status;

        if (Intrinsics.areEqual(state, lastStatus)) return;
        lastStatus = state;
        DnsLogger.INSTANCE.debug("Emergency v" + snapshot.getVersion() + " " + status + ": domains=" + snapshot.getDomains() + " window " + snapshot.getStartTimeMs() + ".." + snapshot.getEndTimeMs());
    }

    private void scheduleBoundary(EmergencySnapshot snapshot, long now) {
        ScheduledFuture<?> existing = boundaryFuture;
        if (existing != null) {
            // The old timer is cancelled first, so at most one boundary check is pending.
            existing.cancel(false);
        }
        boundaryFuture = null;
        if (snapshot == null) return;

        long next;
        // The next boundary is the window start if it is still ahead, else the end; once the end
        // has passed no timer is set.
        if (now < snapshot.getStartTimeMs()) {
            next = snapshot.getStartTimeMs();
        } else {
            if (now >= snapshot.getEndTimeMs()) return;
            next = snapshot.getEndTimeMs();
        }

        // Wait at most one day before checking the boundary again
        long delay = RangesKt.coerceIn(next - now, 0L, 86400000L) + 1L;

        // Example: now 1000 and start 5000 give a delay of 4001 ms; a boundary three days away
        // gives 86400001 ms, and that refresh sets a new timer.
        ScheduledFuture<?> future = null;
        try {
            EmergencyInvalidationScheduler self = this;
            future = timer.schedule(() -> triggerRefresh(self), delay, TimeUnit.MILLISECONDS);
        } catch (RejectedExecutionException e) {
            DnsLogger.INSTANCE.warn("Emergency boundary check could not be scheduled", e);
        }

        // When scheduling is rejected the field stays null, and nothing fires until the next
        // refresh.
        boundaryFuture = future;
    }

    /**
     * Callers that find a loop already running only mark it pending; the running loop picks that
     * up.
     */
    public final void requestRefresh() {
        if (!running.compareAndSet(false, true)) {
            pending.set(true);
            return;
        }
        try {
            EmergencyInvalidationScheduler self = this;
            executors.getEmergency().execute(() -> runLoop(self));
        } catch (RejectedExecutionException e) {
            // If the executor rejects the loop the flag is cleared, and this request is not
            // retried.
            running.set(false);
        }
    }

    private static void triggerRefresh(EmergencyInvalidationScheduler owner) {
        owner.requestRefresh();
    }

    /**
     * Runs one refresh on the calling thread; the lock keeps it from overlapping a refresh on
     * another thread. It returns false when an invalidation failed and its record was put back.
     */
    public final boolean refreshNow() {
        synchronized (lock) {
            return refreshState(true);
        }
    }

    /**
     * Returns the domains only while the snapshot's window is active at the current wall time;
     * otherwise it returns an empty list.
     */
    public final List<String> getActiveDomains() {
        EmergencySnapshot snapshot = repository.snapshot();
        if (snapshot == null) {
            return CollectionsKt.emptyList();
        } else if (!snapshot.isActiveAt(clock.getWallMillis())) {
            return CollectionsKt.emptyList();
        } else {
            // The domains are copied into a list the caller cannot modify.
            List<String> modifiableCopy = new ArrayList<>(snapshot.getDomains());
            List<String> result = (List<String>) Collections.unmodifiableList(modifiableCopy);
            Intrinsics.checkNotNullExpressionValue(result, "unmodifiableList(ArrayList(snapshot.domains))");
            return result;
        }
    }

    /**
     * Empty holder; it declares no members.
     */
    private static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Callback used when the default-argument constructor is told to supply onDomainsChanged; it
     * does nothing.
     */
    static final class NoOpCallback extends Lambda<Unit> implements Function0<Unit> {
        public static final NoOpCallback INSTANCE = new NoOpCallback();

        NoOpCallback() {
            super(0);
        }

        @Override
        public Unit invoke() {
            doNothing();
            return Unit.INSTANCE;
        }

        public final void doNothing() {
        }
    }
}
