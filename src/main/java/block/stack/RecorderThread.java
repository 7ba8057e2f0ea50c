/*
 * Owns a single background HandlerThread named apm-stack-recorder and a Handler on its looper,
 * each created lazily once. The first postDelayed or removeCallbacks creates the handler, which
 * starts the thread. quit asks that thread's looper to finish after the pending messages.
 */
package block.stack;

import android.os.Handler;
import android.os.HandlerThread;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class RecorderThread {
    public static final RecorderThread instance = new RecorderThread();
    private static final Lazy thread$delegate = LazyKt.lazy(ThreadInit.instance);
    private static final Lazy handler$delegate = LazyKt.lazy(HandlerInit.instance);

    private RecorderThread() {
    }

    /**
     * If nothing has been posted yet, this only constructs the thread object; quitSafely then
     * finds no looper on the unstarted thread and does nothing.
     */
    public final void quit() {
        getThread().quitSafely();
    }

    public final void postDelayed(Runnable runnable, long delayMillis) {
        getHandler().postDelayed(runnable, delayMillis);
    }

    public final void removeCallbacks(Runnable runnable) {
        getHandler().removeCallbacks(runnable);
    }

    private final Handler getHandler() {
        Lazy lazy = handler$delegate;
        return (Handler) lazy.getValue();
    }

    private final HandlerThread getThread() {
        Lazy lazy = thread$delegate;
        return (HandlerThread) lazy.getValue();
    }

    static final class ThreadInit extends Lambda<HandlerThread> implements Function0<HandlerThread> {
        public static final ThreadInit instance = new ThreadInit();

        ThreadInit() {
            super(0);
        }

        @Override
        public final HandlerThread invoke() {
            return new HandlerThread("apm-stack-recorder");
        }
    }

    // Starts the recorder thread on first use and binds the handler to its looper
    static final class HandlerInit extends Lambda<Handler> implements Function0<Handler> {
        public static final HandlerInit instance = new HandlerInit();

        HandlerInit() {
            super(0);
        }

        @Override
        public final Handler invoke() {
            // The thread must be started before getLooper, which waits until the new thread has
            // prepared its looper.
            RecorderThread.instance.getThread().start();
            return new Handler(RecorderThread.instance.getThread().getLooper());
        }
    }
}
