package com.evtanix.legaladvice.common.thread;

import com.evtanix.legaladvice.core.thread.ThreadUtils;

/**
 * Posts tasks to the main thread, now or after a delay.
 */
public class DelayedRunner {

    private DelayedRunner() {
    }

    public static void post(Runnable runnable) {
        ThreadUtils.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        ThreadUtils.postDelayed(runnable, delayMillis);
    }
}
