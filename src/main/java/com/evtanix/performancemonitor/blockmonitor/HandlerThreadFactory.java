package com.evtanix.performancemonitor.blockmonitor;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The one background thread the periodic samplers post to.
 */
final class HandlerThreadFactory {

    private static Handler timerThreadHandler;

    private HandlerThreadFactory() {
    }

    static synchronized Handler getTimerThreadHandler() {
        if (timerThreadHandler == null) {
            HandlerThread thread = new HandlerThread("pm-timer");
            thread.start();
            timerThreadHandler = new Handler(thread.getLooper());
        }
        return timerThreadHandler;
    }
}
