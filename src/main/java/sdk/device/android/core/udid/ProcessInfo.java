package sdk.device.android.core.udid;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.List;
import java.util.UUID;

/**
 * Facts about this process and device: the process name, and a device id that stays the same
 * across starts (ANDROID_ID, or a random id kept in the app's preferences when there is none).
 */
public final class ProcessInfo {

    private static final ProcessInfo INSTANCE = new ProcessInfo();
    private static final String SP_NAME = "device_udid";
    private static final String KEY_UDID = "udid";

    private volatile String udid;

    private ProcessInfo() {
    }

    public static ProcessInfo getInstance() {
        return INSTANCE;
    }

    /**
     * The name of the process this code runs in, or null when it can't be told.
     */
    public static String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        if (context == null) {
            return null;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager != null ? manager.getRunningAppProcesses() : null;
        if (processes != null) {
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        return null;
    }

    @SuppressLint("HardwareIds")
    public String getSystemUDID(Context context) {
        if (udid != null) {
            return udid;
        }
        synchronized (this) {
            if (udid == null && context != null) {
                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (TextUtils.isEmpty(androidId)) {
                    SharedPreferences preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
                    androidId = preferences.getString(KEY_UDID, null);
                    if (androidId == null) {
                        androidId = UUID.randomUUID().toString().replace("-", "");
                        preferences.edit().putString(KEY_UDID, androidId).apply();
                    }
                }
                udid = androidId;
            }
            return udid != null ? udid : "";
        }
    }
}
