package com.evtanix.legaladvice.callback.wrapper;

import androidx.annotation.Nullable;

import com.evtanix.legaladvice.callback.RequestCallback;
import com.evtanix.legaladvice.core.callback.ResultCallback;
import com.evtanix.legaladvice.http.HttpService.HttpResponse;

/**
 * Hands a reply to a RequestCallback as it came, for endpoints whose replies need not follow the
 * status_code convention: a reply without a status_code, or with 0, is a success. A non-zero
 * status_code (such as the passport's -11067 for an ended session) and transport failures call
 * onFailure; unlike HttpCallbackWrapper, the HeaderProvider does not see the code.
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
        if (callback == null) {
            return;
        }
        int code = data == null || data.json == null ? 0 : data.json.optInt("status_code", 0);
        if (code != 0) {
            callback.onFailure(code, data.json.optString("status_msg"));
        } else {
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
