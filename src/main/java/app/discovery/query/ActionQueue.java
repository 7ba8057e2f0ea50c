package app.discovery.query;

import f.e0.c.a;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

/**
 * Holds actions to run once the queue closes. Without an executor, close runs them inline on the
 * caller; with one, they are drained on the executor and onCleanupComplete fires when the map is
 * found empty.
 */
public final class ActionQueue {
    private final Executor executor;
    private final a<f.w> onCleanupComplete;
    private final Object lock;
    private final LinkedHashMap<Long, a<f.w>> actions;
    private long nextActionId;
    private boolean draining;
    private volatile boolean closed;

    public ActionQueue(Executor executor, a<f.w> onCleanupComplete) {
        f.e0.d.n.f(onCleanupComplete, "onCleanupComplete");
        this.executor = executor;
        this.onCleanupComplete = onCleanupComplete;
        this.lock = new Object();
        this.actions = new LinkedHashMap<Long, a<f.w>>();
    }

    public final boolean isClosed() {
        return this.closed;
    }

    public final boolean hasPendingWork() {
        synchronized (this.lock) {
            // Pending work exists only after close: a drain in progress or actions still queued.
            // An open queue always reports false, however many actions it holds.
            return this.closed && (this.draining || !this.actions.isEmpty());
        }
    }

    public final void close() {
        // The two close paths differ: without an executor, a second close returns early, while
        // with one, each close requests a drain again, which scheduleDrain ignores while one is
        // running.
        if (this.executor == null) {
            Iterable cleanupActions;
            synchronized (this.lock) {
                if (this.closed) {
                    return;
                }
                this.closed = true;
                Collection<a<f.w>> values = this.actions.values();
                f.e0.d.n.e(values, "actions.values");
                // The actions are copied and cleared under the lock but run outside it, so an
                // action may enqueue or remove others without deadlocking on the lock.
                cleanupActions = f.y.n.q0(values);
                this.actions.clear();
            }
            for (a cleanupAction : (Iterable<a>) cleanupActions) {
                try {
                    f.n.a companion = f.n.a;
                    cleanupAction.invoke();
                    f.n.b(f.w.a);
                } catch (Throwable e) {
                    f.n.a companion = f.n.a;
                    f.n.b(f.o.a(e));
                }
            }
        } else {
            synchronized (this.lock) {
                this.closed = true;
                f.w unit = f.w.a;
            }
            this.scheduleDrain();
        }
    }

    public final AutoCloseable enqueue(a<f.w> action) {
        f.e0.d.n.f(action, "action");
        Long actionId;
        synchronized (this.lock) {
            // An id is skipped only when the queue is closed and has no executor. With an
            // executor, actions added after close are still queued and drained.
            actionId = this.closed && this.executor == null ? null : Long.valueOf(++this.nextActionId);
            if (actionId != null) {
                this.actions.put(actionId, action);
            }
        }
        if (actionId == null) {
            // Already closed without an executor: run the action right away
            try {
                f.n.a companion = f.n.a;
                action.invoke();
                f.n.b(f.w.a);
            } catch (Throwable e) {
                f.n.a companion = f.n.a;
                f.n.b(f.o.a(e));
            }
        } else if (this.executor != null) {
            this.scheduleDrain();
        }
        Long id = actionId;
        ActionQueue queue = this;
        // The returned handle removes the action if it has not run yet. When the action already
        // ran inline, the id is null and closing the handle does nothing.
        return () -> removeAction(id, queue);
    }

    public final void scheduleDrain() {
        synchronized (this.lock) {
            // Draining starts only after close, only when nothing is draining, and only if actions
            // are queued. So onCleanupComplete never fires for an empty queue on this path.
            if (!this.closed || this.draining || this.actions.isEmpty()) {
                return;
            }
            this.draining = true;
            f.w unit = f.w.a;
        }
        ActionQueue queue = this;
        Runnable runnable = () -> drainActions(queue);
        Executor executor = this.executor;
        if (executor == null) {
            runnable.run();
        } else {
            try {
                executor.execute(runnable);
            } catch (RejectedExecutionException e) {
                // If the executor rejects the task, the flag is reset so a later close or enqueue
                // can try again; the queued actions stay in the map.
                synchronized (this.lock) {
                    this.draining = false;
                    f.w unit = f.w.a;
                }
            }
        }
    }

    private static final void removeAction(Long actionId, ActionQueue queue) {
        f.e0.d.n.f(queue, "this$0");
        if (actionId != null) {
            synchronized (queue.lock) {
                queue.actions.remove(actionId);
            }
        }
    }

    private static final void drainActions(ActionQueue queue) {
        f.e0.d.n.f(queue, "this$0");
        // Loops until a pass finds the map empty, so actions enqueued while a batch runs are
        // picked up. The draining flag is cleared under the same lock that finds the map empty,
        // which closes the gap where a new action could be left unscheduled.
        while (true) {
            Iterable pending;
            synchronized (queue.lock) {
                if (queue.actions.isEmpty()) {
                    queue.draining = false;
                    pending = null;
                } else {
                    Collection<a<f.w>> values = queue.actions.values();
                    f.e0.d.n.e(values, "actions.values");
                    pending = f.y.n.q0(values);
                    queue.actions.clear();
                }
            }
            if (pending == null) {
                try {
                    f.n.a companion = f.n.a;
                    queue.onCleanupComplete.invoke();
                    f.n.b(f.w.a);
                } catch (Throwable e) {
                    f.n.a companion = f.n.a;
                    f.n.b(f.o.a(e));
                }
                return;
            }
            for (a pendingAction : (Iterable<a>) pending) {
                try {
                    f.n.a companion = f.n.a;
                    pendingAction.invoke();
                    f.n.b(f.w.a);
                } catch (Throwable e) {
                    f.n.a companion = f.n.a;
                    f.n.b(f.o.a(e));
                }
            }
        }
    }

    // Default-argument constructor: bits of mask select the defaults
    public ActionQueue(Executor executor, a onCleanupComplete, int mask, f.e0.d.g_2 marker) {
        this((mask & 1) != 0 ? null : executor, (mask & 2) != 0 ? EmptyCleanupAction.INSTANCE : onCleanupComplete);
    }
}
