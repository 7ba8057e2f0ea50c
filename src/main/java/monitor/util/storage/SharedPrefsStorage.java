package monitor.util.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A text value in the SharedPreferences file "name", stored under a key per user id, so one
 * user's cached value never reaches another.
 */
public class SharedPrefsStorage implements Storage<String> {

    private final SharedPreferences preferences;
    private final String key;

    public SharedPrefsStorage(Context context, String name, String uid) {
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        this.key = name + "_" + (uid != null ? uid : "");
    }

    @Override
    public String get(String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    @Override
    public void put(String value) {
        preferences.edit().putString(key, value).apply();
    }
}
