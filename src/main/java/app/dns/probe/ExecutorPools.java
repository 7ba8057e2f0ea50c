/*
 * Owns a fixed set of named thread pools, one per kind of work, built in the constructor through
 * ExecutorFactory and handed out by getters until shutdownAll calls shutdownNow on each. Most
 * pools have a fixed worker count, a bounded queue and an abort policy, so submitting to a full
 * pool throws RejectedExecutionException rather than blocking. Threads created here are daemon
 * threads. Apart from the timer, pools built here let idle workers exit after 30 seconds.
 */
package app.dns.probe;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.collections.CollectionsKt;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** Separate bounded executors for each kind of work. */
public final class ExecutorPools {
    public static final ExecutorFactory Companion = new ExecutorFactory(null);
    private final ThreadPoolExecutor control;
    private final ScheduledThreadPoolExecutor timer;
    private final ThreadPoolExecutor system;
    private final ExecutorService systemCallback;
    private final ThreadPoolExecutor recoveryDns;
    private final ThreadPoolExecutor discovery;
    private final ThreadPoolExecutor discoveryIo;
    private final ThreadPoolExecutor discoveryCleanup;
    private final ThreadPoolExecutor emergency;
    private final ThreadPoolExecutor probe;

    /** Creates every executor with named daemon workers; a given override replaces the discovery I/O pool. */
    public ExecutorPools(ThreadPoolExecutor discoveryIoOverride) {
        ExecutorFactory f = Companion;
        // Remove-on-cancel drops cancelled timer tasks from the queue at once instead of keeping
        // them until their delay passes.
        ScheduledThreadPoolExecutor t = new ScheduledThreadPoolExecutor(1, f.threadFactory("timer")); t.setRemoveOnCancelPolicy(true); timer = t;
        // Queue sizes count waiting tasks: control buffers 128 beyond its one worker before
        // rejecting, and system buffers 16 beyond its two.
        control = f.create("control", 1, 128); system = f.create("system", 2, 16);
        // With one thread and an unbounded LinkedBlockingQueue, callbacks run one at a time in
        // submission order and are never rejected for lack of capacity. The core timeout lets that
        // thread exit after 30 s idle.
        ThreadPoolExecutor callback = new ThreadPoolExecutor(1, 1, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), f.threadFactory("system-callback"));
        callback.allowCoreThreadTimeOut(true); systemCallback = callback; recoveryDns = f.create("recovery-dns", 1, 2); discovery = f.create("discovery", 1, 1);
        // An override replaces the default two-worker pool with its one-task queue; shutdownAll
        // still calls shutdownNow on the override.
        discoveryIo = discoveryIoOverride != null ? discoveryIoOverride : f.create("discovery-io", 2, 1);
        // Probe work gets three workers and a 32-task queue, the largest worker count here.
        discoveryCleanup = f.create("discovery-cleanup", 2, 2); emergency = f.create("emergency", 1, 1); probe = f.create("probe", 3, 32);
    }

    public ThreadPoolExecutor getControl() { return control; }

    public ThreadPoolExecutor getDiscovery() { return discovery; }

    public ThreadPoolExecutor getDiscoveryCleanup() { return discoveryCleanup; }

    public ThreadPoolExecutor getDiscoveryIo() { return discoveryIo; }

    public ThreadPoolExecutor getEmergency() { return emergency; }

    public ThreadPoolExecutor getProbe() { return probe; }

    public ThreadPoolExecutor getRecoveryDns() { return recoveryDns; }

    public ThreadPoolExecutor getSystem() { return system; }

    public ExecutorService getSystemCallback() { return systemCallback; }

    public ScheduledThreadPoolExecutor getTimer() { return timer; }

    /** Shuts down all owned executors immediately. */
    public void shutdownAll() { for (ExecutorService executor : CollectionsKt.listOf(timer, control, system, systemCallback, recoveryDns, discovery, discoveryIo, discoveryCleanup, emergency, probe)) executor.shutdownNow(); }

    /** Uses no override for the discovery I/O pool when the mask marks it as defaulted. */
    public ExecutorPools(ThreadPoolExecutor discoveryIoOverride, int mask, DefaultConstructorMarker marker) {
        // Only mask bit 1 is read; when it is set, any passed override is ignored and the default
        // discovery I/O pool is built.
        this((mask & 1) != 0 ? null : discoveryIoOverride);
    }

    public static final class ExecutorFactory {
        private ExecutorFactory() { }

        /** Creates a bounded executor that rejects work with an exception once its queue is full. */
        public ThreadPoolExecutor create(String name, int workers, int queueSize) {
            // Core and maximum sizes are equal, so the pool never grows past workers. Once workers
            // are busy and queueSize tasks wait, AbortPolicy throws on the next submit.
            // ArrayBlockingQueue rejects a queueSize below 1.
            Intrinsics.checkNotNullParameter(name, "name"); ThreadPoolExecutor ex = new ThreadPoolExecutor(workers, workers, 30L, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(queueSize), threadFactory(name), new ThreadPoolExecutor.AbortPolicy());
            // Core timeout lets even core workers exit after 30 s idle; a later submit starts a
            // new one.
            ex.allowCoreThreadTimeOut(true); return ex; }

        /** Creates numbered daemon threads named after the pool. */
        public ThreadFactory threadFactory(String name) {
            // Each factory call gets its own counter, so threads in one pool are numbered 1, 2, 3
            // in creation order, and as daemons they do not keep the JVM alive.
            Intrinsics.checkNotNullParameter(name, "name"); final AtomicInteger ids = new AtomicInteger(); return runnable -> { Thread thread = new Thread(runnable, "sample-dns-" + name + "-" + ids.incrementAndGet()); thread.setDaemon(true); return thread; }; }

        public ExecutorFactory(DefaultConstructorMarker marker) {
            this();
        }
    }
}
