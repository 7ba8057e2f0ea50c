package com.evtanix.legaladvice.callback.wrapper;

import androidx.annotation.Nullable;

import com.evtanix.legaladvice.callback.RequestCallback;
import com.evtanix.legaladvice.core.callback.ResultCallback;
import com.evtanix.legaladvice.http.HttpService.HttpResponse;

/**
 * Hands every reply to a RequestCallback as it came, whatever its status_code, for endpoints whose
 * replies do not follow the status_code convention. Only transport failures call onFailure.
 */
public class ResponseCallbackWrapper implements ResultCallback<HttpResponse> {

    @Nullable
    private final RequestCallback callback;

    public ResponseCallbackWrapper(@Nullable RequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onStart() {
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    public void onSuccess(HttpResponse data) {
        if (callback != null) {
            callback.onSuccess(data != null ? data.body : "", data != null ? data.json : null);
        }
    }

    @Override
    public void onFailure(int code, @Nullable String msg, @Nullable Throwable throwable) {
        if (callback != null) {
            callback.onFailure(code, msg);
        }
    }
}
