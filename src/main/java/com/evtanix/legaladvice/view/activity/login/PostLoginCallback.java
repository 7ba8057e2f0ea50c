/*
 * Final step of the operator login. Once LoginHelper's cookie sync finishes, onFinish calls the
 * activity's onLoginSuccess; onData ignores the payload.
 */
package com.evtanix.legaladvice.view.activity.login;

import com.evtanix.legaladvice.callback.DataCallback;

import org.json.JSONObject;

public final class PostLoginCallback extends DataCallback<Object> {
    final OperatorsLoginActivity activity;

    PostLoginCallback(OperatorsLoginActivity operatorsLoginActivity) {
        super();
        activity = operatorsLoginActivity;
    }

    @Override
    protected void onData(JSONObject jSONObject, Object obj) {
    }

    @Override
    protected void onFinish() {
        super.onFinish();
        activity.onLoginSuccess();
    }
}
