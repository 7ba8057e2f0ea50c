package com.evtanix.performancemonitor;

import android.content.Context;
import android.text.TextUtils;

import sdk.device.android.core.udid.ProcessInfo;

/**
 * Checks of the process the crash monitor runs in.
 */
public final class PerformanceUtil {

    private PerformanceUtil() {
    }

    /**
     * True in the app's main process (the one named like the package); only it sends crash files.
     */
    public static boolean checkoutIfMainApplication() {
        Context context = PerformanceMonitor.getMContext();
        if (context == null) {
            return false;
        }
        return TextUtils.equals(ProcessInfo.getProcessName(context), context.getPackageName());
    }
}
