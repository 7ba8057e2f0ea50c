package com.evtanix.legaladvice.common.cache;

import androidx.annotation.Nullable;

/**
 * Holds the one listener that is told of a new screenshot (see ScreenShotMonitor).
 */
public final class ScreenShotManager {

    /** Told, on the main thread, of each screenshot taken while it is set. */
    public abstract static class ScreenShotListener {
        public abstract void onScreenShot(@Nullable String path);
    }

    private static volatile ScreenShotListener listener;

    private ScreenShotManager() {
    }

    public static void setListener(ScreenShotListener screenShotListener) {
        listener = screenShotListener;
    }

    public static void removeListener() {
        listener = null;
    }

    static void notifyScreenShot(String path) {
        ScreenShotListener current = listener;
        if (current != null) {
            current.onScreenShot(path);
        }
    }
}
