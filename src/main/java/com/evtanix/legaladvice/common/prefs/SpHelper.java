/*
 * Static helpers that read and write single SharedPreferences entries by file name and key. Each
 * operation has an overload taking a Context and one that uses the application instance. Every
 * method treats a null Context as a no-op that returns the default. putList and getObject keep
 * JSON-serialised objects in the fixed "legal_sp_info" file, so an object must be read with a Type
 * that matches what was written. Long values are stored and read in MODE_MULTI_PROCESS; other
 * types use MODE_PRIVATE.
 */
package com.evtanix.legaladvice.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evtanix.legaladvice.LegalApplication;
import com.evtanix.legaladvice.util2.JsonUtils;

import java.lang.reflect.Type;
import java.util.List;

@SuppressWarnings("unused")
public class SpHelper {

    public static boolean getBoolean(String spName, String key, boolean defaultValue) {
        return getBoolean(LegalApplication.getApplicationInstance(), spName, key, defaultValue);
    }

    public static boolean getBoolean(Context context, String spName, String key, boolean defaultValue) {
        // Starts as the default so a null context or missing SharedPreferences hands the caller's
        // fallback straight back.
        boolean result = defaultValue;
        if (context == null) {
            return result;
        }
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        if (sp != null) {
            result = sp.getBoolean(key, defaultValue);
        }
        return result;
    }

    public static int getInt(String spName, String key, int defaultValue) {
        return getInt(LegalApplication.getApplicationInstance(), spName, key, defaultValue);
    }

    public static int getInt(Context context, String spName, String key, int defaultValue) {
        int result = defaultValue;
        if (context == null) {
            return result;
        }
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        if (sp != null) {
            result = sp.getInt(key, defaultValue);
        }
        return result;
    }

    public static long getLong(String spName, String key) {
        return getLong(LegalApplication.getApplicationInstance(), spName, key);
    }

    public static long getLong(Context context, String spName, String key) {
        // Longs have no caller-supplied default: a null context, a null key or a missing entry all
        // yield 0.
        long result = 0;
        if (context == null) {
            return result;
        }
        // Reads in multi-process mode, matching putLong, so longs are written and read the same
        // way.
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_MULTI_PROCESS);
        if (sp != null && key != null) {
            result = sp.getLong(key, result);
        }
        return result;
    }

    public static String getString(String spName, String key) {
        return getString(LegalApplication.getApplicationInstance(), spName, key);
    }

    public static String getString(Context context, String spName, String key) {
        // A missing entry comes back as null because the default passed on is null.
        return getString(context, spName, key, null);
    }

    public static String getString(Context context, String spName, String key, String defaultValue) {
        String result = defaultValue;
        if (context == null) {
            return result;
        }
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        if (sp != null && key != null) {
            result = sp.getString(key, defaultValue);
        } else {
            // A null key returns null even when a non-null defaultValue was given; only a missing
            // entry under a real key returns defaultValue.
            result = null;
        }
        return result;
    }

    public static void putBoolean(String spName, String key, boolean value) {
        putBoolean(LegalApplication.getApplicationInstance(), spName, key, value);
    }

    public static void putBoolean(Context context, String spName, String key, boolean value) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // apply() commits to memory at once and writes to disk in the background, so the method
        // returns before the write reaches storage.
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void putInt(String spName, String key, int value) {
        putInt(LegalApplication.getApplicationInstance(), spName, key, value);
    }

    public static void putInt(Context context, String spName, String key, int value) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void putLong(String spName, String key, long value) {
        putLong(LegalApplication.getApplicationInstance(), spName, key, value);
    }

    public static void putLong(Context context, String spName, String key, long value) {
        if (context == null) {
            return;
        }
        // Writes in multi-process mode, the same mode getLong reads with.
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static void putString(String spName, String key, String value) {
        putString(LegalApplication.getApplicationInstance(), spName, key, value);
    }

    public static void putString(Context context, String spName, String key, String value) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static <T> void putList(final String key, final List<T> list) {
        // The list is stored as one JSON string under the key, for example [a, b] as a JSON array,
        // and is read back through getObject with a list Type.
        String listJson = JsonUtils.toJson(list);
        putString("legal_sp_info", key, listJson);
    }

    public static <T> T getObject(String key, Type type) {
        // Reads from the same "legal_sp_info" file that putList writes to.
        String jsonStr = getString("legal_sp_info", key);
        // A missing entry (null) and a stored empty string both give null without calling the JSON
        // parser.
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }

        return JsonUtils.fromJson(jsonStr, type);
    }

    public static void remove(String spName, String key) {
        remove(LegalApplication.getApplicationInstance(), spName, key);
    }

    public static void remove(Context context, String spName, String key) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Removes only this key. Other entries in the same preferences file stay in place.
        editor.remove(key);
        editor.apply();
    }
}
