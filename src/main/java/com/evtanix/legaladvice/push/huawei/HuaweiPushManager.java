/*
 * Runs the HMS token flow. init keeps the application context and turns off HMS auto-init,
 * requestTokenAsync fetches a token on a background thread, and saveToken stores it under
 * huawei_device_token and reports a push event. saveToken is static so HmsCustomMsgService can
 * pass its own context when the token is refreshed.
 */
package com.evtanix.legaladvice.push.huawei;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.evtanix.legaladvice.push.util.PushUtils;
import com.evtanix.legaladvice.util.Logger;
import com.evtanix.legaladvice.core.thread.ThreadUtils;
import com.evtanix.legaladvice.common.prefs.SpHelper;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessaging;

/**
 * Lazily created singleton that keeps the application context for HMS calls; init must run before
 * requestTokenAsync or setAutoInitEnabled have any effect.
 */
public final class HuaweiPushManager {

    @SuppressLint("StaticFieldLeak")
    private static volatile HuaweiPushManager instance;
    /**
     * Holds the application context, not the caller's, so the singleton never keeps an Activity;
     * stays null until init runs with a non-null context.
     */
    private Context appContext;

    private HuaweiPushManager() {
    }

    public static HuaweiPushManager getInstance() {
        if (instance == null) {
            synchronized (HuaweiPushManager.class) {
                if (instance == null) {
                    instance = new HuaweiPushManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs on a background thread because getToken blocks; an ApiException is logged with its
     * status code and no token is saved.
     */
    private void requestToken() {
        Logger.debug("huawei_push", "Huawei Push requestToken");
        try {
            String token = HmsInstanceId.getInstance(appContext)
                    .getToken("YOUR_HUAWEI_APP_ID", "HCM");
            saveToken(appContext, token);
        } catch (ApiException e) {
            e.printStackTrace();
            Logger.debug("huawei_push", "requestToken error  " + e + "   " + e.getStatusCode());
        }
    }

    /**
     * Static synchronized locks the class, which serializes the background request and service
     * callbacks. An empty token or null context is ignored; otherwise a push event is reported
     * even when the stored token is unchanged.
     */
    public static synchronized void saveToken(Context appContext, String token) {

        if (TextUtils.isEmpty(token) || appContext == null) {
            return;
        }
        Logger.debug("huawei_push",
                "huawei  token = " + token);

        if (!TextUtils.equals(SpHelper.getString("legal_sp_info", "huawei_device_token"), token)) {
            SpHelper.putString("legal_sp_info",
                    "huawei_device_token", token);
        }
        PushUtils.reportPushEvent();
    }

    public void init(Context context) {
        if (context == null) {
            return;
        }
        appContext = context.getApplicationContext();
        // This must follow the assignment above, because setAutoInitEnabled returns early while
        // appContext is null.
        setAutoInitEnabled(false);
    }

    public void requestTokenAsync() {
        // Before init this returns silently, and no token is requested.
        if (appContext == null) {
            return;
        }
        // Token request blocks, so it runs off the calling thread.
        ThreadUtils.runInBackground((this::requestToken));
    }

    public void setAutoInitEnabled(boolean enabled) {
        if (appContext == null) {
            return;
        }
        HmsMessaging.getInstance(appContext).setAutoInitEnabled(enabled);
    }
}
