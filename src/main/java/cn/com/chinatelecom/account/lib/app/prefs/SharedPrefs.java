package cn.com.chinatelecom.account.lib.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Wraps one private preference file per app, named after the package plus "_account_sdk".
 */
public final class SharedPrefs {
    private static SharedPreferences getPrefs(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        return context.getSharedPreferences(getPrefsName(context), 0);
    }

    private static String getPrefsName(Context context) {
        return context.getPackageName() + "_account_sdk";
    }

    /**
     * A null context or empty key is silently ignored; commit writes synchronously, so avoid
     * calling it on the main thread.
     */
    public static void putBoolean2(Context context, String str, boolean z) {
        if (context != null && !TextUtils.isEmpty(str)) {
            try {
                getPrefs(context).edit().putBoolean(str, z).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the given default on a null context, empty key, or a read error such as a stored
     * value of another type.
     */
    public static boolean getBoolean2(Context context, String str, boolean z) {
        if (context != null && !TextUtils.isEmpty(str)) {
            try {
                return getPrefs(context).getBoolean(str, z);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return z;
    }

    public static void remove2(Context context, String str) {
        if (context != null && !TextUtils.isEmpty(str)) {
            try {
                getPrefs(context).edit().remove(str).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static int getInt2(Context context, String str, int i) {
        if (context != null && !TextUtils.isEmpty(str)) {
            try {
                return getPrefs(context).getInt(str, i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return i;
    }

    public static void putInt2(Context context, String str, int i) {
        if (context != null && !TextUtils.isEmpty(str)) {
            try {
                getPrefs(context).edit().putInt(str, i).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static long getLong2(Context context, String str, long j) {
        if (context != null && !TextUtils.isEmpty(str)) {
            try {
                return getPrefs(context).getLong(str, j);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return j;
    }

    /**
     * Unlike the other setters, this reports whether the commit succeeded; false also covers a
     * null context or empty key.
     */
    public static boolean putLong2(Context context, String str, long j) {
        if (context == null || TextUtils.isEmpty(str)) {
            return false;
        }
        try {
            return getPrefs(context).edit().putLong(str, j).commit();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The default may be null, in which case null is returned for a missing key.
     */
    public static String getString2(Context context, String str, String str2) {
        if (context != null && !TextUtils.isEmpty(str)) {
            try {
                return getPrefs(context).getString(str, str2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return str2;
    }

    public static void putString2(Context context, String str, String str2) {
        if (context != null && !TextUtils.isEmpty(str)) {
            try {
                getPrefs(context).edit().putString(str, str2).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Writes every entry in one commit: longs, ints, booleans as such, anything else as text. */
    public static void putAll(Context context, java.util.Map<String, Object> values) {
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
                    editor.putString(e.getKey(), v == null ? null : String.valueOf(v));
                }
            }
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
