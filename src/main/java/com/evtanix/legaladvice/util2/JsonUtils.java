/*
 * Wraps one shared Gson instance for parsing and producing JSON, turning malformed input into a
 * logged error and a null result instead of an exception. Each fromJson variant delegates to
 * parseJson or parseJsonType.
 */
package com.evtanix.legaladvice.util2;

import android.util.Log;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class JsonUtils {

    /**
     * HTML escaping is off, so characters such as < > & are written unchanged, and lenient mode
     * accepts JSON that strict parsing would reject.
     */
    private static Gson gson = new GsonBuilder().disableHtmlEscaping().setLenient().create();
    private static final Map<String, String> emptyMap = Collections.unmodifiableMap(new HashMap<String, String>());
    private static final Type mapType = new TypeToken<Map<String, String>>() {
    }.getType();

    /**
     * Returns null when the text is not valid JSON for clazz; Gson also returns null for null or
     * empty input, and exceptions other than JsonSyntaxException still propagate.
     */
    @Nullable
    public static <T> T parseJson(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            Log.e("JsonUtils", "parseJson: ", e);
            return null;
        }
    }
    @Nullable
    public static <T> T parseJsonType(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            Log.e("JsonUtils", "parseJson: ", e);
            return null;
        }
    }

    @Nullable
    public static <T> T fromJson(String json, Class<T> clazz) {
        return parseJson(json, clazz);
    }

    @Nullable
    public static <T> T fromJson(String json, Type type) {
        return parseJsonType(json, type);
    }

    @Nullable
    public static <T> T fromJsonByType(String json, Type type) {
        return parseJsonType(json, type);
    }

    @Nullable
    public static <T> T fromJsonWithType(String json, Type type) {
        return parseJsonType(json, type);
    }

    /**
     * Any exception during serialization is logged and yields null; a null argument serializes to
     * the text null.
     */
    @Nullable
    public static String toJson(Object data) {
        String result = null;
        try {
            result = gson.toJson(data);
        } catch (Exception e) {
            Log.e("JsonUtils", "toJson: ", e);
        }
        return result;
    }
}
