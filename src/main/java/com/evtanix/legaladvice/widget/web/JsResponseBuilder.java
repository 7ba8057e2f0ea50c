package com.evtanix.legaladvice.widget.web;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON reply sent to the page. code "1" means success, "0" means failure and "-1" means
 * the handler was not found.
 */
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
    public JsResponseBuilder error() throws JSONException {
        return error("失败");
    }

    public JsResponseBuilder put(String key, Object value) throws JSONException {
        response.put(key, value);
        return this;
    }

    /**
     * data is attached only if set, and it overwrites any "data" value added via put. Each call
     * returns the same mutable response object.
     */
    public JSONObject build() throws JSONException {
        if (data != null) {
            response.put("data", data);
        }
        return response;
    }

    public JsResponseBuilder error(String msg) throws JSONException {
        // A later success(), error() or notFound() call overwrites code and msg, so the last call
        // wins.
        response.put("code", "0");
        response.put("msg", msg);
        return this;
    }

    public JSONObject getData() {
        return data;
    }

    public JSONObject getResponse() {
        return response;
    }

    public JsResponseBuilder notFound() throws JSONException {
        response.put("code", "-1");
        response.put("msg","方法未找到");
        return this;
    }

    /**
     * 返回成功
     */
    public JsResponseBuilder success() throws JSONException {
        response.put("code", "1");
        response.put("msg","成功");
        return this;
    }

    public static final class Companion {

        private Companion() {
        }

        public JsResponseBuilder create() {
            return new JsResponseBuilder();
        }
    }
}
