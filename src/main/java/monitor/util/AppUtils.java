/*
 * Reads facts about the running app from a Context: its version name, whether the current process
 * is the one named after the package, and an encoded id built from a package name and the clock.
 * Missing input and failures fall back to an empty string or a fixed boolean instead of throwing.
 */
package monitor.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import sdk.device.android.core.udid.ProcessInfo;

public final class AppUtils {

    public static String getAppVersionName(Context context) {
        if (null != context) {
            PackageManager manager = context.getPackageManager();
            try {
                PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                return info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                MonitorLog.logException("Monitor.Tools", e, e.getMessage());
                return "";
            }
        } else {
            return "";
        }
    }
    
    private static String getProcessName(Context context) {
        String processName = ProcessInfo.getProcessName(context);
        return processName == null ? "" : processName;
    }

    /**
     * Two calls in the same millisecond with the same package name give the encoder the same
     * input.
     */
    public static String generateUniqueId(String packageName) {
        return DataEncoder.encode(packageName + System.currentTimeMillis());
    }

    /**
     * A null context counts as the main process, while a process name that cannot be read counts
     * as not main.
     */
    public static boolean isMainProcess(Context context) {
        if (context == null) {
            return true;
        }

        // 检测进程
        String processName = getProcessName(context);
        if (TextUtils.isEmpty(processName)) {
            return false;
        } else {
            return TextUtils.equals(processName, context.getPackageName());
        }

    }
}
