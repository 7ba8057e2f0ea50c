/*
 * Reports whether the current process is at foreground importance by reading its own memory state
 * from ActivityManager.
 */
package app.network.monitor;

import android.app.ActivityManager;

public final class ProcessState {

    public static final boolean processShowsUi() {
        return checkImportance();
    }

    private static final boolean checkImportance() {
        boolean showsUi = false;
        try {
            ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(info);
            // Lower importance values rank higher, so any value up to IMPORTANCE_FOREGROUND
            // counts; a RuntimeException makes the result false.
            if (info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                showsUi = true;
            }
        } catch (RuntimeException ignored) {
        }
        return showsUi;
    }
}
