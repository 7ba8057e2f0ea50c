package com.evtanix.legaladvice.callback.wrapper;

import androidx.annotation.Nullable;

import com.evtanix.legaladvice.callback.RequestCallback;
import com.evtanix.legaladvice.http.callback.HttpCallback;

import org.json.JSONObject;

/**
 * Hands an HTTP result to a RequestCallback: status_code 0 is a success, anything else (after the
 * HeaderProvider has seen it) a failure. A null callback receives nothing.
 */
public class HttpCallbackWrapper extends HttpCallback {

    @Nullable
    private final RequestCallback callback;

    public HttpCallbackWrapper(@Nullable RequestCallback callback) {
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
            callback.onFailure(code, detail);
        }
    }
}
