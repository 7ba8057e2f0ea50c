package monitor.util.storage;

import android.content.Context;

/**
 * Numbers the monitor keeps between runs, in the SharedPreferences file "hx_monitor".
 */
public final class SpUtils {

    private static final String SP_NAME = "hx_monitor";

    private SpUtils() {
    }

    public static long getLong(Context context, String key, long defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }
}
