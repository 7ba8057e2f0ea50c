/*
 * Honor counterpart of the HMS service: non-empty data strings go to
 * PushManager.handleHonorMessage and new tokens go to HonorPushManager.saveHonorToken.
 */
package com.evtanix.legaladvice.push.huawei;

import android.text.TextUtils;

import com.evtanix.legaladvice.push.util.PushManager;
import com.evtanix.legaladvice.util.Logger;
import com.hihonor.push.sdk.HonorMessageService;
import com.hihonor.push.sdk.HonorPushDataMsg;

import kotlin.Unit;

public final class HonorPushService extends HonorMessageService {
    @Override  // com.hihonor.push.sdk.HonorMessageService
    public void onMessageReceived(HonorPushDataMsg remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // handled stays null only when remoteMessage is null, which triggers the log below; a
        // non-null message with empty data still counts as handled.
        Unit handled = null;
        if (remoteMessage != null) {
            String data = remoteMessage.getData();
            if (!TextUtils.isEmpty(data)) {
                PushManager.companion.getInstance().handleHonorMessage(this, data);
            }
            handled = Unit.INSTANCE;
        }

        if (handled == null) {
            Logger.debug("honor_push", "remoteMessage == null");
        }
    }

    @Override  // com.hihonor.push.sdk.HonorMessageService
    public void onNewToken(String token) {
        super.onNewToken(token);
        HonorPushManager.INSTANCE.saveHonorToken(this, token);
    }
}
