/*
 * Thin wrapper over one private preference file per app, named from the package name plus
 * "_account_sdk". Every single-key method ignores a null context or an empty key, returning the
 * default or writing nothing. Exceptions are printed and swallowed. Writes use commit, so they
 * finish on the calling thread before returning. Only putLong reports whether the write succeeded.
 */
package cn.com.chinatelecom.account.lib.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public final class SharedPrefs {
    private static SharedPreferences getPrefs(Context context) {
        // Mode 0 is Context.MODE_PRIVATE; the file name is rebuilt on each call.
        return context.getSharedPreferences(getPrefsName(context), 0);
    }

    private static String getPrefsName(Context context) {
        return context.getPackageName() + "_account_sdk";
    }

    public static void putBoolean(Context context, String key, boolean value) {
        if (context != null && !TextUtils.isEmpty(key)) {
            try {
                // commit blocks until the write completes; its boolean result is ignored here.
                getPrefs(context).edit().putBoolean(key, value).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        if (context != null && !TextUtils.isEmpty(key)) {
            try {
                // If the key holds a value of another type, SharedPreferences throws
                // ClassCastException, which is caught here so the caller gets defValue.
                return getPrefs(context).getBoolean(key, defValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defValue;
    }

    public static void remove(Context context, String key) {
        if (context != null && !TextUtils.isEmpty(key)) {
            try {
                getPrefs(context).edit().remove(key).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static int getInt(Context context, String key, int defValue) {
        if (context != null && !TextUtils.isEmpty(key)) {
            try {
                return getPrefs(context).getInt(key, defValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defValue;
    }

    public static void putInt(Context context, String key, int value) {
        if (context != null && !TextUtils.isEmpty(key)) {
            try {
                getPrefs(context).edit().putInt(key, value).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static long getLong(Context context, String key, long defValue) {
        if (context != null && !TextUtils.isEmpty(key)) {
            try {
                return getPrefs(context).getLong(key, defValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defValue;
    }

    public static boolean putLong(Context context, String key, long value) {
        if (context == null || TextUtils.isEmpty(key)) {
            return false;
        }
        try {
            // Returns commit's result, so false means the value was not persisted; a null context,
            // empty key or exception also gives false.
            return getPrefs(context).edit().putLong(key, value).commit();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String getString(Context context, String key, String defValue) {
        if (context != null && !TextUtils.isEmpty(key)) {
            try {
                return getPrefs(context).getString(key, defValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defValue;
    }

    public static void putString(Context context, String key, String value) {
        if (context != null && !TextUtils.isEmpty(key)) {
            try {
                getPrefs(context).edit().putString(key, value).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Writes every entry in one commit: longs, ints, booleans as such, anything else as text. */
    public static void putAll(Context context, java.util.Map<String, Object> values) {
        // Unlike the single-key puts, keys are not checked for emptiness here.
        if (context == null || values == null) {
            return;
        }
        try {
            SharedPreferences.Editor editor = getPrefs(context).edit();
            for (java.util.Map.Entry<String, Object> e : values.entrySet()) {
                Object v = e.getValue();
                if (v instanceof Long) {
                    editor.putLong(e.getKey(), (Long) v);
                } else if (v instanceof Integer) {
                    editor.putInt(e.getKey(), (Integer) v);
                } else if (v instanceof Boolean) {
                    editor.putBoolean(e.getKey(), (Boolean) v);
                } else {
                    // A null value makes putString act as a removal of the key. Other types such
                    // as Float or Double are stored as text, for example 1.5f becomes "1.5", so
                    // they must be read back with getString.
                    editor.putString(e.getKey(), v == null ? null : String.valueOf(v));
                }
            }
            // One commit covers all entries; if an exception occurs in the loop, commit is never
            // reached and nothing from the map is written.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
