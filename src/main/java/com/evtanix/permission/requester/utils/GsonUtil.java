package com.evtanix.permission.requester.utils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON conversion of the requester's stored data.
 */
public final class GsonUtil {

    private static final Gson GSON = new Gson();

    private GsonUtil() {
    }

    @NonNull
    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * An empty list when the text holds no list.
     */
    @NonNull
    public static <T> List<T> fromJsonToList(String json, @NonNull Class<T> type) {
        List<T> list = GSON.fromJson(json, TypeToken.getParameterized(List.class, type).getType());
        return list != null ? list : new ArrayList<>();
    }
}
