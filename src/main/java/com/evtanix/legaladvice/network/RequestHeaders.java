/*
 * Supplies request headers and consumes some server error codes. fillHeaders rebuilds orgid and
 * userid from UserSession and adds user-client when the device id can be read, all in one mutable
 * map that getHeaders returns and addHeader and removeHeader edit. interceptError returns true
 * only for codes in HANDLED_CODES, after showing a toast, opening login or clearing the session.
 */
package com.evtanix.legaladvice.network;

import android.app.Application;

import com.evtanix.legaladvice.net.header.HeaderProvider;
import com.evtanix.legaladvice.util.ActivityStack;
import com.evtanix.legaladvice.util.LoginHelper;
import com.evtanix.legaladvice.util.UserSession;
import com.evtanix.legaladvice.util.AppUtils2;
import com.evtanix.legaladvice.util2.ToastUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class RequestHeaders implements HeaderProvider {
    /**
     * Codes that interceptError consumes. Any other code returns false and is left to the caller.
     */
    private static final HashSet<Integer> HANDLED_CODES = new HashSet<>();
    private final Map<String, String> headers = new HashMap<>();

    static {
        HANDLED_CODES.add(1001);
        HANDLED_CODES.add(401);
        HANDLED_CODES.add(418);
        HANDLED_CODES.add(4001);
        HANDLED_CODES.add(6000);
    }

    /**
     * 登出
     */
    private void logout() {
        UserSession.clear();
    }

    /**
     * 跳转到登录页面
     */
    private void redirectToLogin() {
        // An already-showing login screen is brought forward instead of a second one being
        // started.
        if (LoginHelper.isLoginShowing()) {
            LoginHelper.bringLoginToFront();
        } else {
            LoginHelper.startLogin(ActivityStack.getTopActivity());
        }
    }

    private void handleErrorCode(int errorCode, String errorMsg) {
        // Both codes open login, but only 401 with a non-empty message shows that message first.
        // The last else runs only for a HANDLED_CODES entry that has no branch here.
        if (errorCode == 1001 || errorCode == 401) {
            if (errorCode == 401 && !AppUtils2.isEmpty(errorMsg)){
                ToastUtils.show(errorMsg);
            }
            redirectToLogin();
        } else if (errorCode == 418) {
            ToastUtils.show("中国大陆以外地区暂不支持访问");
        } else if (errorCode == 6000) {
            logout();
        } else if (errorCode == 4001) {
            ToastUtils.show("请求过于频繁，请稍后再试");
        } else {
            ToastUtils.show("请求失败，请稍后再试");
        }
    }


    @Override
    public boolean interceptError(int errorCode, String errorMsg) {
        if (HANDLED_CODES.contains(errorCode)) {
            handleErrorCode(errorCode, errorMsg);
            return true;
        }
        return false;
    }

    @Override
    public void fillHeaders(Application application) {
        // Removed first so that a missing session or an empty org id leaves no value from an
        // earlier call; user-client is not removed and keeps its last value.
        headers.remove("orgid");
        headers.remove("userid");
        if (UserSession.getOrgInfo() != null) {
            String orgId = UserSession.getOrgInfo().getOrg_id();
            if (!AppUtils2.isEmpty(orgId)) {
                headers.put("orgid", orgId);
            }
        }
        if (UserSession.getUserId() != null) {
            headers.put("userid", UserSession.getUserId());
        }
        if (AppUtils2.canReadDeviceUuid()) {
            String deviceUuid = AppUtils2.getDeviceUuid(application);
            if (!AppUtils2.isEmpty(deviceUuid)) {
                headers.put("user-client", deviceUuid);
            }
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        // Returns the live map itself, so later fillHeaders, addHeader or removeHeader calls
        // change what the caller holds.
        return headers;
    }

    @Override
    public void addHeader(String key, String value) {
        // Keys rejected by AppUtils2.isEmpty and null values are ignored; an existing key is
        // overwritten.
        if (!AppUtils2.isEmpty(key) && value != null) {
            headers.put(key, value);
        }
    }

    @Override
    public void removeHeader(String key) {
        if (!AppUtils2.isEmpty(key)) {
            headers.remove(key);
        }
    }
}
