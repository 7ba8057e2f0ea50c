/*
 * Runs submitted work on a small thread pool, keeping it in a bounded waiting list that is ordered
 * by priority number and then by arrival. submit wraps each action in a FutureTask and calls
 * dispatch; dispatch starts waiting work while fewer than six tasks run; runWork runs the task
 * and, when it ends, frees its slot and calls dispatch again. Work whose priority is not 1 may
 * hold at most two of those slots. tryAcquire is a separate token-bucket rate check that never
 * touches the queue. All shared counters and the list are guarded by this object's monitor.
 */
package app.dns.probe;

import app.network.monitor.Clock2;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;

public final class DohWorkQueue {
    private final Clock2 clock;
    private final ThreadPoolExecutor executor;
    private final ArrayList<Work> queue;
    /**
     * Fractional token count, kept between 0 and 12 by tryAcquire.
     */
    private double tokens;
    private long lastRefillTime;
    /**
     * Number of tasks handed to the executor and not yet finished; dispatch stops starting work at
     * six.
     */
    private int runningCount;
    /**
     * Running tasks whose priority is not 1; dispatch makes such work eligible only while this is
     * below two.
     */
    private int lowPriorityRunning;
    /**
     * Arrival counter; each submit takes the next value, so earlier work sorts first among equal
     * priorities.
     */
    private long sequence;
    
    public DohWorkQueue(Clock2 clock) {
        this.clock = clock;
        executor = ExecutorPools.Companion.create("doh", 6, 6);
        queue = new ArrayList();
        // The bucket starts full, so up to twelve acquisitions succeed at once.
        tokens = 12.0;
        lastRefillTime = clock.getMonotonicMillis();
    }
    
    public final synchronized boolean tryAcquire() {
        long now = clock.getMonotonicMillis();
        // Token bucket: refills 24 tokens per minute and holds at most 12
        double refill = (double)Math.max(0L, now - lastRefillTime) * 24.0 / (double)60000;
        // Example: 5000 ms since the last call adds 5000 * 24 / 60000 = 2 tokens, and anything
        // above 12 is dropped.
        tokens = Math.min(12.0, tokens + refill);
        // The refill time moves forward on every call, even a failed one, so the same elapsed time
        // is never credited twice.
        lastRefillTime = now;
        if (tokens < (double)1) {
            return false;
        }
        tokens -= (double)1;
        return true;
    }
    
    public final synchronized void cancelAll() {
        for (Work work : queue) {
            // Only waiting work is cancelled here; work already started is left to the executor
            // shutdown below.
            work.getTask().cancel(false);
        }
        queue.clear();
        // shutdownNow interrupts the pool's running threads and stops it from taking new work.
        executor.shutdownNow();
    }
    
    public final synchronized Future<?> submit(int priority, Function0<Unit> action) {
        Intrinsics.checkNotNullParameter(action, "action");
        // Cancelled futures are pruned first so they do not count toward the limit of 32.
        CollectionsKt.removeAll(queue, CancelledPredicate.INSTANCE);
        // The limit counts only waiting work, because dispatch removes each item from the list
        // when it starts.
        if (queue.size() >= 32) {
            throw new RejectedExecutionException("DNS work queue is full");
        }
        // The returned future is the same object that runWork later runs, so a caller's cancel
        // before dispatch makes the work ineligible.
        FutureTask task = new FutureTask<>(() -> runAction(action));
        queue.add(new Work(priority, ++sequence, task));
        dispatch();
        return task;
    }
    
    private final synchronized void dispatch() {
        while (runningCount < 6) {
            Iterable works = queue;
            Collection candidates = new ArrayList();
            for (Object element : works) {
                Work it = (Work)element;
                boolean eligible = false;
                // Priority 1 work is not limited by the cap of two other running tasks
                if (!it.getTask().isCancelled() && (it.getPriority() == 1 || lowPriorityRunning < 2)) {
                    eligible = true;
                }
                if (eligible) {
                    candidates.add(element);
                }
            }
            // The smallest priority number wins, then the smallest sequence; for example, among
            // (priority 2, seq 5), (1, 7) and (1, 3), work (1, 3) is started.
            Work next = (Work)CollectionsKt.minWithOrNull((Iterable<? extends Work>)candidates, (Comparator<? super Work>)new SequenceComparator(new PriorityComparator()));
            if (next == null) {
                return;
            }
            // Removal goes through Work.equals, which compares priority, sequence and task, so
            // only this item is removed.
            queue.remove(next);
            runningCount++;
            if (next.getPriority() != 1) {
                lowPriorityRunning++;
            }
            // The counters are raised before the work runs so that later passes of this loop see
            // the slot as taken.
            executor.execute(() -> runWork(next, this));
        }
    }
    
    private static final Unit runAction(Function0 action) {
        Intrinsics.checkNotNullParameter(action, "$action");
        action.invoke();
        return Unit.INSTANCE;
    }
    
    private static final void runWork(Work work, DohWorkQueue owner) {
        Intrinsics.checkNotNullParameter(work, "$next");
        Intrinsics.checkNotNullParameter(owner, "this$0");
        try {
            work.getTask().run();
        } finally {
            // The finally block frees the slot even when the task throws, and the dispatch call
            // that follows starts the next eligible work while the monitor is held.
            synchronized (owner) {
                owner.runningCount--;
                if (work.getPriority() != 1) {
                    owner.lowPriorityRunning--;
                }
                owner.dispatch();
                Unit unit = Unit.INSTANCE;
            }
        }
    }
    /**
     * Waiting entry: the priority used for ordering and the two-slot rule, the arrival sequence,
     * and the future that runs the action.
     */
    static final class Work {
        private final int priority;
        private final long sequence;
        private final FutureTask<Unit> task;
        
        public Work(int priority, long sequence, FutureTask<Unit> task) {
            Intrinsics.checkNotNullParameter(task, "task");
            this.priority = priority;
            this.sequence = sequence;
            this.task = task;
        }
        
        public final int getPriority() {
            return priority;
        }
        
        public final long getSequence() {
            return sequence;
        }
        
        public final FutureTask<Unit> getTask() {
            return task;
        }
        
        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Work)) {
                return false;
            }
            Work work = (Work)other;
            if (priority != work.priority) {
                return false;
            }
            if (sequence != work.sequence) {
                return false;
            }
            if (!Intrinsics.areEqual(task, work.task)) {
                return false;
            }
            return true;
        }
        
        @Override
        public int hashCode() {
            return (priority * 31 + Long.hashCode(sequence)) * 31 + task.hashCode();
        }
        
        @Override
        public String toString() {
            return "Work(priority=" + priority + ", sequence=" + sequence + ", task=" + task + ")";
        }
    }
    /**
     * Orders Work by ascending priority number.
     */
    public static final class PriorityComparator<T> implements Comparator {
        @Override
        public final int compare(Object t, Object t2) {
            return ComparisonsKt.compareValues(Integer.valueOf(((Work)t).getPriority()), ((Work)t2).getPriority());
        }
    }
    /**
     * Uses the delegate's order and breaks ties with the ascending arrival sequence, which keeps
     * equal priorities first-in first-out.
     */
    public static final class SequenceComparator<T> implements Comparator {
        final Comparator delegate;
        
        public SequenceComparator(Comparator comparator) {
            delegate = comparator;
        }
        
        @Override
        public final int compare(Object t, Object t2) {
            int result = delegate.compare(t, t2);
            return result == 0 ? ComparisonsKt.compareValues(Long.valueOf(((Work)t).getSequence()), Long.valueOf(((Work)t2).getSequence())) : result;
        }
    }
    /**
     * Matches work whose future has been cancelled; submit uses it to prune the waiting list.
     */
    static final class CancelledPredicate extends Lambda<Boolean> implements Function1<Work, Boolean> {
        public static final CancelledPredicate INSTANCE = new CancelledPredicate();
        
        CancelledPredicate() {
            super(1);
        }
        
        @Override
        public final Boolean invoke(Work it) {
            Intrinsics.checkNotNullParameter(it, "it");
            return it.getTask().isCancelled();
        }
    }
}
