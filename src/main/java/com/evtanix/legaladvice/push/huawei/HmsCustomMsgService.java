/*
 * Receives HMS push callbacks for the app. A message's data string goes to the shared PushManager,
 * which turns it into a notification, and each refreshed token goes to HuaweiPushManager.saveToken
 * to be stored and reported. In non-release builds every message's fields are logged first.
 */
package com.evtanix.legaladvice.push.huawei;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.evtanix.legaladvice.push.util.PushManager;
import com.evtanix.legaladvice.util.DebugUtils;
import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

public class HmsCustomMsgService extends HmsMessageService {

    public static final String TAG = HmsCustomMsgService.class.getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        // A null message is logged and dropped, so nothing reaches PushManager.
        if (message == null) {
            Log.d("huawei_push", "remoteMessage == null");
            return;
        }

        // The field dump is skipped when DebugUtils.isRelease() is true, so release builds log
        // only the null case.
        if (!DebugUtils.isRelease()) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("getData    ").append(message.getData()).append("\n");
            stringBuilder.append("getFrom    ").append(message.getFrom()).append("\n");
            stringBuilder.append("getTo    ").append(message.getTo()).append("\n");
            stringBuilder.append("getMessageId    ").append(message.getMessageId()).append("\n");
            stringBuilder.append("getSentTime    ").append(message.getSentTime()).append("\n");
            stringBuilder.append("getDataOfMap    ").append(message.getDataOfMap()).append("\n");
            stringBuilder.append("getMessageType    ").append(message.getMessageType()).append("\n");
            stringBuilder.append("getTtl    ").append(message.getTtl()).append("\n");
            stringBuilder.append("getToken    ").append(message.getToken()).append("\n");
            Log.d("huawei_push","onMessageReceived  "+stringBuilder);
        }

        String s = message.getData();
        // Only a non-empty data payload is forwarded; a message whose getData is null or empty
        // produces no notification.
        if (!TextUtils.isEmpty(s)) {
            PushManager.getInstance().handleHuaweiMessage(this, s);
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        HuaweiPushManager.saveToken(this, token);
    }

    /**
     * Both token overloads store the token the same way; the bundle is ignored.
     */
    @Override
    public void onNewToken(String token, Bundle bundle) {
        super.onNewToken(token, bundle);
        HuaweiPushManager.saveToken(this, token);
    }
}
