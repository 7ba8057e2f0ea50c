/*
 * Reads and writes single int and string values in named SharedPreferences files, opened in
 * private mode (0) on the application held by the HXMonitor singleton. When that singleton or its
 * application is not yet available, reads return the caller's default and writes are dropped
 * without notice, so values written too early are lost.
 */
package monitor.util;

import android.app.Application;
import android.content.SharedPreferences;

import app.monitor.HXMonitor;

public final class PreferenceUtils {

    public static final PreferenceUtils INSTANCE = new PreferenceUtils();

    private PreferenceUtils() {

    }

    /**
     * The default also comes back when the key is absent. A stored value of another type under
     * this key makes SharedPreferences throw ClassCastException.
     */
    public final int getInt(String spName, String key, int defValue) {
        HXMonitor holder = HXMonitor.getInstance();
        if (holder != null) {
            Application context = holder.getApplication();
            if (context != null) {
                return context.getSharedPreferences(spName, 0).getInt(key, defValue);
            }
        }
        return defValue;

    }

    public final String getString(String spName, String key, String defValue) {
        HXMonitor context = HXMonitor.getInstance();
        if (context != null) {
            Application application = context.getApplication();
            if (application != null) {
                return application.getSharedPreferences(spName, 0).getString(key, defValue);
            }
        }
        return defValue;
    }

    public final void putInt(String spName, String key, int value) {
        HXMonitor holder = HXMonitor.getInstance();
        if (holder != null) {
            Application context = holder.getApplication();
            if (context != null) {
                // Each call opens the file by name again, and each single-key edit is applied on
                // its own.
                SharedPreferences sharedPreferences = context.getSharedPreferences(spName, 0);
                sharedPreferences.edit().putInt(key, value).apply();
            }
        }
    }
    public final void putString(String spName, String key, String value) {
        HXMonitor holder = HXMonitor.getInstance();
        if (holder != null) {
            Application context = holder.getApplication();
            if (context != null) {
                SharedPreferences sharedPreferences = context.getSharedPreferences(spName, 0);
                // As with putInt, the write is asynchronous and errors are not reported.
                sharedPreferences.edit().putString(key, value).apply();
            }
        }
    }
}
