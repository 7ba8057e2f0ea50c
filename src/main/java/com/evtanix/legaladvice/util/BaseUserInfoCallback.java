/*
 * Data callback for base user info. onStart hands any cached BaseUserInfo to the listener at once
 * and creates UserSession.userInfo if missing. onData caches the fresh value, calls the listener
 * again and copies the nickname into userInfo. The listener can therefore run twice per request,
 * first with the cached value and then with the new one.
 */
package com.evtanix.legaladvice.util;

import com.evtanix.legaladvice.bean.user.BaseUserInfo;
import com.evtanix.legaladvice.bean.user.UserInfo;
import com.evtanix.legaladvice.callback.DataCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public final class BaseUserInfoCallback extends DataCallback<BaseUserInfo> {
    final Function1<BaseUserInfo, Unit> listener;


    @Override
    protected void onData(JSONObject object, BaseUserInfo info) {
        if (info != null) {
            Function1<BaseUserInfo, Unit> listener = this.listener;
            // The value is cached before the listener runs, so the listener can read it back from
            // UserSession.
            UserSession.INSTANCE.setBaseUserInfo(info);
            if (listener != null) {
                listener.invoke(info);
            }

            UserInfo userInfo = UserSession.userInfo;
            if (userInfo != null) {
                userInfo.setNickname(info.getNickname());
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        BaseUserInfo baseUserInfo = UserSession.INSTANCE.getBaseUserInfo();
        if (baseUserInfo != null) {
            Function1<BaseUserInfo, Unit> listener = this.listener;
            if (listener != null) {
                listener.invoke(baseUserInfo);
            }
        }

        if (UserSession.userInfo == null) {
            UserSession.userInfo = new UserInfo();
        }

    }

    @SuppressWarnings("unchecked")
    BaseUserInfoCallback(Function1<? super BaseUserInfo, Unit> listener) {
        super();
        this.listener = (Function1<BaseUserInfo, Unit>) listener;
    }
}
