/*
 * Handles the server reply to the operator token login. On data it reads userid and sessionid from
 * the raw JSON and hands them to LoginHelper.syncCookies, chaining PostLoginCallback to finish the
 * login. On failure it shows the cancel_auth toast, and onFinish hides the progress bar that
 * requestOperatorLogin showed.
 */
package com.evtanix.legaladvice.view.activity.login;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.bean.user.OperatorLoginUserDTO;
import com.evtanix.legaladvice.callback.DataCallback;
import com.evtanix.legaladvice.util2.ToastUtils;
import com.evtanix.legaladvice.util.LoginHelper;
import com.evtanix.legaladvice.view.base.BaseActivity;

import org.json.JSONObject;

public final class LoginResultCallback extends DataCallback<OperatorLoginUserDTO> {
    final OperatorsLoginActivity activity;

    LoginResultCallback(OperatorsLoginActivity operatorsLoginActivity) {
        super();
        activity = operatorsLoginActivity;
    }

    @Override
    protected void onFinish() {
        super.onFinish();
        BaseActivity.showProgressBarWithDefaults(activity, false, null, 2, null);
    }

    @Override
    protected void onData(JSONObject jSONObject, OperatorLoginUserDTO operatorLoginUserDTO) {
        String str = null;
        // optString gives an empty string when a key is absent; a null JSON object passes null for
        // both ids.
        String optString = jSONObject == null ? null : jSONObject.optString("userid");
        if (jSONObject != null) {
            str = jSONObject.optString("sessionid");
        }
        LoginHelper.INSTANCE.syncCookies(optString, str, new PostLoginCallback(activity));
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        super.onFailure(errorCode, errorMessage);
        // Shows the same toast as a user cancel in LoginCancelCallback.
        ToastUtils.showRes(R.string.cancel_auth);
    }
}
