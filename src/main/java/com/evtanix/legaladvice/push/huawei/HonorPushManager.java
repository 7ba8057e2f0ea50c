/*
 * Sets up Honor push: it checks device support, starts the Honor client and requests a token
 * asynchronously. Non-empty tokens are written to shared preferences and a push event is reported.
 * Both static entry points depend on LegalApplication holding an application; with none they
 * return false or do nothing. HonorPushService also calls saveHonorToken when the SDK refreshes
 * the token.
 */
package com.evtanix.legaladvice.push.huawei;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evtanix.legaladvice.LegalApplication;
import com.evtanix.legaladvice.push.util.PushUtils;
import com.evtanix.legaladvice.util.Logger;
import com.evtanix.legaladvice.common.prefs.SpHelper;
import com.hihonor.push.sdk.HonorPushCallback;
import com.hihonor.push.sdk.HonorPushClient;

import kotlin.jvm.internal.Intrinsics;

public final class HonorPushManager {
    public static final HonorPushManager INSTANCE = new HonorPushManager();

    private HonorPushManager() {
    }

    /**
     * With no application this returns false without asking the Honor client.
     */
    public static final boolean isHonorSupported() {
        Application application = LegalApplication.Companion.getApplication();
        if (application != null) {
            return HonorPushClient.getInstance().checkSupportHonorPush(application);
        }
        return false;
    }

    public static final void connectHonorPush() {
        Application application = LegalApplication.Companion.getApplication();
        if (application != null) {
            // The client is initialized before getPushToken so the token request runs on a started
            // client.
            HonorPushClient.getInstance().init(application, true);
            HonorPushClient.getInstance().getPushToken(new HonorPushCallback<String>() {
                @Override
                public void onSuccess(String str) {
                    // z ends true for a null or empty string and false otherwise, so only a real
                    // token is saved; "" keeps z true and skips saveHonorToken.
                    boolean z = true;
                    Logger.debug("honor_push", Intrinsics.stringPlus("requestToken success  ", str));
                    if (str != null && str.length() != 0) {
                        z = false;
                    }
                    if (!z) {
                        HonorPushManager.INSTANCE.saveHonorToken(application, str);
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    Logger.debug("honor_push", "requestToken error  " + errorCode + "   " + errorMessage);
                }
            });
        }
    }

    /**
     * Synchronized on the singleton so the token callback and the service's onNewToken don't
     * interleave the read-compare-write. An empty token or null context returns before anything is
     * logged or reported.
     */
    public final synchronized void saveHonorToken(Context context, String token) {

        if (TextUtils.isEmpty(token) || context == null) {
            return;
        }
        Log.d("honor_push", Intrinsics.stringPlus("honor  token = ", token));
        // Preferences are written only when the value changes, but reportPushEvent runs for every
        // accepted token, even one already stored.
        if (!TextUtils.equals(SpHelper.getString("legal_sp_info", "honor_device_token"), token)) {
            SpHelper.putString("legal_sp_info",
                    "honor_device_token", token);
        }
        PushUtils.reportPushEvent();
    }
}
