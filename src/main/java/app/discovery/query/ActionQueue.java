/*
 * Holds actions and runs them once the queue is closed, either on the closing thread or through an
 * optional executor. enqueue stores each action under a new id in an insertion-ordered map and
 * returns an AutoCloseable that removes it again. close sets the closed flag and then either runs
 * a snapshot of the actions directly or starts a drain. One lock guards the map and the draining
 * flag, but every action runs outside it, so an action may enqueue more work. Failures thrown by
 * actions or by the completion callback are swallowed.
 */
package app.discovery.query;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.collections.CollectionsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public final class ActionQueue {
    private final Executor executor;
    /**
     * Called when an executor-path drain finds the map empty; the direct close path without an
     * executor does not call it.
     */
    private final Function0<Unit> onCleanupComplete;
    private final Object lock;
    /**
     * Keyed by id so a handle can remove its own action; LinkedHashMap keeps enqueue order, so
     * actions run first-in first-out.
     */
    private final LinkedHashMap<Long, Function0<Unit>> actions;
    private long nextActionId;
    /**
     * True from when a drain is claimed until a drain loop finds the map empty; it stops a second
     * drain from starting alongside the first.
     */
    private boolean draining;
    private volatile boolean closed;

    public ActionQueue(Executor executor, Function0<Unit> onCleanupComplete) {
        Intrinsics.checkNotNullParameter(onCleanupComplete, "onCleanupComplete");
        this.executor = executor;
        this.onCleanupComplete = onCleanupComplete;
        this.lock = new Object();
        this.actions = new LinkedHashMap<Long, Function0<Unit>>();
    }

    public final boolean isClosed() {
        return this.closed;
    }

    public final boolean hasPendingWork() {
        synchronized (this.lock) {
            // Stored actions count only after close; before that they are just waiting.
            return this.closed && (this.draining || !this.actions.isEmpty());
        }
    }

    public final void close() {
        // Without an executor, closing happens once: a repeat call returns at once, and the
        // actions are snapshotted and cleared under the lock, then run on the caller's thread.
        if (this.executor == null) {
            Iterable cleanupActions;
            synchronized (this.lock) {
                if (this.closed) {
                    return;
                }
                this.closed = true;
                Collection<Function0<Unit>> values = this.actions.values();
                Intrinsics.checkNotNullExpressionValue(values, "actions.values");
                cleanupActions = CollectionsKt.toList(values);
                this.actions.clear();
            }
            for (Function0 cleanupAction : (Iterable<Function0>) cleanupActions) {
                try {
                    cleanupAction.invoke();
                } catch (Throwable e) {
                    // the failure is dropped, as runCatching does
                }
            }
        } else {
            synchronized (this.lock) {
                // With an executor, repeat calls are allowed; scheduleDrain does nothing if the
                // map is empty or a drain is already running.
                this.closed = true;
                Unit unit = Unit.INSTANCE;
            }
            this.scheduleDrain();
        }
    }

    public final AutoCloseable enqueue(Function0<Unit> action) {
        Intrinsics.checkNotNullParameter(action, "action");
        Long actionId;
        synchronized (this.lock) {
            // Ids start at 1 through the pre-increment. Only a queue that is closed and has no
            // executor refuses to store; a closed queue with an executor still stores the action
            // and drains it below.
            actionId = this.closed && this.executor == null ? null : Long.valueOf(++this.nextActionId);
            if (actionId != null) {
                this.actions.put(actionId, action);
            }
        }
        if (actionId == null) {
            // Already closed without an executor: run the action right away
            try {
                // The handle returned in this case carries a null id, so closing it does nothing.
                action.invoke();
            } catch (Throwable e) {
                // the failure is dropped, as runCatching does
            }
        } else if (this.executor != null) {
            // Before close this returns early, so the action waits; after close it starts a drain,
            // or, if one is running, that loop picks the action up on its next pass.
            this.scheduleDrain();
        }
        Long id = actionId;
        ActionQueue queue = this;
        // Closing the handle after the action has already been taken out of the map finds nothing
        // to remove.
        return () -> removeAction(id, queue);
    }

    public final void scheduleDrain() {
        synchronized (this.lock) {
            if (!this.closed || this.draining || this.actions.isEmpty()) {
                return;
            }
            this.draining = true;
            Unit unit = Unit.INSTANCE;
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
                synchronized (this.lock) {
                    // A rejected submission leaves the actions in the map and clears the flag, so
                    // a later scheduleDrain can try again.
                    this.draining = false;
                    Unit unit = Unit.INSTANCE;
                }
            }
        }
    }

    private static final void removeAction(Long actionId, ActionQueue queue) {
        Intrinsics.checkNotNullParameter(queue, "this$0");
        if (actionId != null) {
            synchronized (queue.lock) {
                queue.actions.remove(actionId);
            }
        }
    }

    private static final void drainActions(ActionQueue queue) {
        Intrinsics.checkNotNullParameter(queue, "this$0");
        // Loops because actions added while a batch runs see draining as true and do not schedule
        // their own drain.
        while (true) {
            Iterable pending;
            synchronized (queue.lock) {
                if (queue.actions.isEmpty()) {
                    // Cleared before onCleanupComplete runs, so the callback sees hasPendingWork
                    // return false and a new enqueue may start a fresh drain.
                    queue.draining = false;
                    pending = null;
                } else {
                    Collection<Function0<Unit>> values = queue.actions.values();
                    Intrinsics.checkNotNullExpressionValue(values, "actions.values");
                    pending = CollectionsKt.toList(values);
                    queue.actions.clear();
                }
            }
            if (pending == null) {
                try {
                    queue.onCleanupComplete.invoke();
                } catch (Throwable e) {
                    // the failure is dropped, as runCatching does
                }
                return;
            }
            for (Function0 pendingAction : (Iterable<Function0>) pending) {
                try {
                    pendingAction.invoke();
                } catch (Throwable e) {
                    // the failure is dropped, as runCatching does
                }
            }
        }
    }

    // Default-argument constructor: bits of mask select the defaults
    public ActionQueue(Executor executor, Function0 onCleanupComplete, int mask, DefaultConstructorMarker marker) {
        // Bit 1 drops the executor and bit 2 installs the no-op callback; mask 3, as
        // QueryEnvironment passes, gives an inline queue with no completion work.
        this((mask & 1) != 0 ? null : executor, (mask & 2) != 0 ? EmptyCleanupAction.INSTANCE : onCleanupComplete);
    }
}
