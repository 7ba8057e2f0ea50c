package com.evtanix.legaladvice.callback.wrapper;

import androidx.annotation.Nullable;

import com.evtanix.legaladvice.callback.ResultCallback;
import com.evtanix.legaladvice.http.callback.HttpCallback;

import org.json.JSONObject;

/**
 * Hands an HTTP result to a callback.ResultCallback: status_code 0 is a success; otherwise onError
 * gets the code, the message and the raw reply, so the caller can read an error payload.
 */
public class HttpCallbackAdapter extends HttpCallback {

    @Nullable
    private final ResultCallback callback;

    public HttpCallbackAdapter(@Nullable ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void beforeStart() {
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    public void onDataSuccess(String data, JSONObject json) {
        if (callback != null) {
            callback.onSuccess(data, json);
        }
    }

    @Override
    public void onError(int code, @Nullable String detail, @Nullable String data) {
        if (callback != null) {
            callback.onError(code, detail, data);
        }
    }
}
