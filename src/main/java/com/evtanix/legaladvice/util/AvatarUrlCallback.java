/*
 * Request callback that, on a status_code 0 response, stores a non-empty "url" field as the avatar
 * of UserSession.userInfo, then passes the stored avatar URL to the listener. onStart creates
 * userInfo when it is null, and failures are silent.
 */
package com.evtanix.legaladvice.util;

import com.evtanix.legaladvice.bean.user.UserInfo;
import com.evtanix.legaladvice.callback.RequestCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public final class AvatarUrlCallback implements RequestCallback {
    final Function1<String, Unit> listener;

    @Override
    public void onSuccess(String tag, JSONObject token) {
        if (token != null) {
            UserInfo userInfo = null;
            if (token.optInt("status_code", -1) == 0) {
                String url = null;
                url = token.optString("url");
                boolean hasUrl = false;

                hasUrl = url != null && url.length() != 0;
                if (hasUrl) {
                    userInfo = UserSession.userInfo;
                    if (userInfo != null) {
                        userInfo.setAvatarUrl(url);
                    }
                }
                // The listener gets the stored value, not the response, so an empty url still
                // reports the previous avatar. It is skipped when there is no listener, user info
                // or avatar.
                Function1<String, Unit> listener = this.listener;
                if (listener == null) {
                    return;
                }

                userInfo = UserSession.userInfo;
                if (userInfo == null) {
                    return;
                }

                String avatarUrl = userInfo.getAvatarUrl();
                if (avatarUrl == null) {
                    return;
                }
                listener.invoke(avatarUrl);
            }
        }
    }

    @Override
    public void onFailure(int code, String message) {

    }

    @Override
    public void onStart() {
        if (UserSession.userInfo == null) {
                UserSession.userInfo = new UserInfo();
            }
    }

    @SuppressWarnings("unchecked")
    AvatarUrlCallback(Function1<? super String, Unit> listener) {
        super();
        // The cast narrows the listener's parameter type to String so it fits the field.
        this.listener = (Function1<String, Unit>) listener;
    }
}
