/*
 * Sends a scan-login confirmation for the stored QR id through LegalApi and reports progress
 * through two LiveData values. sendConfirm returns early when the QR id or the type is null or
 * empty, so setQrId must be called first. The caller's loading flag is posted at start and cleared
 * at finish only if it was true. Only type "3" produces a login result: true on data, false on
 * failure.
 */
package com.evtanix.legaladvice.view.activity.login;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.evtanix.legaladvice.callback.DataCallback;
import com.evtanix.legaladvice.callback.LegalApi;
import com.evtanix.legaladvice.util2.ToastUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

import org.json.JSONObject;

public final class PcLoginViewModel extends ViewModel {

    private final MutableLiveData<Boolean> loadingState = new MutableLiveData();

    private final MutableLiveData<Boolean> loginResult = new MutableLiveData();

    public static final Companion companion = new Companion();

    /**
     * Set by setQrId; sendConfirm reads it at call time, not when the request completes.
     */
    private String qrId;

    public final MutableLiveData<Boolean> getLoadingState() {
        return loadingState;
    }

    public final MutableLiveData<Boolean> getLoginResult() {
        return loginResult;
    }

    public final void sendConfirm(final String type, final boolean loading) {
        CharSequence it = qrId;
        if (it == null || it.length() == 0) {
            return;
        }
        if (type == null || type.length() == 0) {
            return;
        }
        LegalApi.getInstance().verifyScanLogin(qrId, type, new DataCallback<Objects>() {

            @Override
            protected void onFinish() {
                super.onFinish();
                if (loading) {
                    getLoadingState().postValue(Boolean.FALSE);
                }
            }

            @Override
            protected void onData(JSONObject result, Objects data) {
                if (Intrinsics.areEqual("3", type)) {
                    getLoginResult().postValue(Boolean.TRUE);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
                if (Intrinsics.areEqual("3", type)) {
                    // Falls back to a fixed text when the failure carries no message.
                    ToastUtils.show(message == null ? "请稍候重试" : message);
                    getLoginResult().postValue(Boolean.FALSE);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                // Posts the caller's flag as given, so a call with loading false sets the state to
                // false instead of leaving it unset.
                getLoadingState().postValue(loading);
            }
        });
    }

    public final void setQrId(String count) {
        qrId = count;
    }


    public static final class Companion {
        private Companion() {
        }
    }
}
