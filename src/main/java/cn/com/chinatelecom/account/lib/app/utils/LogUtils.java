package cn.com.chinatelecom.account.lib.app.utils;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class LogUtils {

    private LogUtils() {
    }

    /** Logs only while the SDK's debug mode (CtAuth.setDebugMode) is on. */
    public static void logDebug(String tag, String msg) {
        if (ConfigFlags.enabledByDefault) {
            Log.d(tag, msg);
        }
    }

    public static String getStackTraceString(Throwable t) {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
