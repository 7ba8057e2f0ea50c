/*
 * Builds the JSON object sent back to page scripts. A status method writes a code and msg pair,
 * put adds more keys, and build returns the same object, adding a data entry only when data is
 * non-null. Every write goes through putSafely, so a rejected pair is logged and skipped rather
 * than thrown.
 */
package com.evtanix.legaladvice.widget.web;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsResponseBuilder {

    public static final Companion Companion = new Companion();

    private final JSONObject response;
    private JSONObject data;

    public JsResponseBuilder() {
        this.response = new JSONObject();
    }

    /**
     * 默认失败
     */
    public JsResponseBuilder error() {
        return error("失败");
    }

    public JsResponseBuilder put(String key, Object value) {
        putSafely(response, key, value);
        return this;
    }

    /**
     * Returns the live response object, not a copy, so later calls on this builder still change
     * what the caller holds.
     */
    public JSONObject build() {
        if (data != null) {
            putSafely(response, "data", data);
        }
        return response;
    }

    /**
     * Writing code and msg replaces any earlier pair, so whichever of success, error or notFound
     * runs last sets the status.
     */
    public JsResponseBuilder error(String msg) {
        putSafely(response, "code", "0");
        putSafely(response, "msg", msg);
        return this;
    }

    public JSONObject getData() {
        return data;
    }

    public JSONObject getResponse() {
        return response;
    }

    public JsResponseBuilder notFound() {
        putSafely(response, "code", "-1");
        putSafely(response, "msg","方法未找到");
        return this;
    }

    /**
     * 返回成功
     */
    public JsResponseBuilder success() {
        putSafely(response, "code", "1");
        putSafely(response, "msg","成功");
        return this;
    }

    /** JSONObject.put only fails for a null key or a non-finite number; such a value is left out. */
    private static void putSafely(JSONObject target, String key, Object value) {
        try {
            target.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds create(), and each call to it returns a new builder.
     */
    public static final class Companion {

        private Companion() {
        }

        public JsResponseBuilder create() {
            return new JsResponseBuilder();
        }
    }
}
