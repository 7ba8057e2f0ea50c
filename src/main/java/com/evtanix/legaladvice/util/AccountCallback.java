/*
 * Request callback that copies the account and sex fields of a successful response into the shared
 * UserSession.userInfo. onStart creates that object when it is null. onSuccess writes nothing
 * while it is still null, and failures are ignored.
 */
package com.evtanix.legaladvice.util;

import com.evtanix.legaladvice.bean.user.UserInfo;
import com.evtanix.legaladvice.callback.RequestCallback;

import org.json.JSONObject;

public final class AccountCallback implements RequestCallback {
    @Override
    public void onSuccess(String tag, JSONObject jo) {
        if (jo != null) {
            UserInfo userInfo = null;
            // A missing status_code reads as -1, so only an explicit 0 counts as success.
            if (jo.optInt("status_code", -1) == 0) {
                int sex = jo.optInt("sex");
                String account = jo.optString("account");

                userInfo=UserSession.userInfo;
                if (userInfo != null) {
                    boolean hasAccount = false;
                    // An empty account leaves the stored one unchanged, but sex is always written;
                    // a missing "sex" field gives 0 from optInt.
                    hasAccount = account != null && account.length() != 0;
                    if (hasAccount) {
                        userInfo.setAccount(account);
                    }
                    userInfo.setSex(sex);
                }
            }
        }
    }

    @Override
    public void onStart() {
        if (UserSession.userInfo == null) {
            UserSession.userInfo = new UserInfo();
        }
    }

    @Override
    public void onFailure(int code, String message) {

    }

    AccountCallback() {
        super();
    }
}
