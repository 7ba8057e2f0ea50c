// Stand-in for the Xiaomi MiPush SDK (com.xiaomi.mipush.sdk, not served publicly). No push service is reachable
// here: on a Xiaomi or Redmi phone registering gives this install a reg id (stubs/pushlink), reported to the app's
// PushMessageReceiver as the "register" command; the messages the stand-in push gateway holds for it reach the
// receiver (pass-through data) or show as the SDK's notification, told to the receiver as arrived. Topics and
// aliases are accepted and go nowhere.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.Collections;

import pushlink.PushLink;

public final class MiPushClient {
    private MiPushClient() {
    }

    public static void registerPush(Context context, String appId, String appKey) {
        if (!PushLink.isMaker("Xiaomi", "Redmi")) {
            return;
        }
        Context app = context.getApplicationContext();
        String regId = PushLink.token(app, "mi");
        PushLink.listen(app, regId, message -> {
            MiPushMessage received = new MiPushMessage();
            received.setContent(message.optString("data"));
            boolean notification = "notification".equals(message.optString("kind"));
            if (notification) {
                PushLink.showNotification(app, message, "push", "key_message", received);
            }
            for (PushMessageReceiver receiver : PushLink.components(app, PushMessageReceiver.class)) {
                if (notification) {
                    receiver.onNotificationMessageArrived(app, received);
                } else {
                    receiver.onReceivePassThroughMessage(app, received);
                }
            }
        });
        MiPushCommandMessage result = new MiPushCommandMessage("register", Collections.singletonList(regId));
        for (PushMessageReceiver receiver : PushLink.components(app, PushMessageReceiver.class)) {
            receiver.onCommandResult(app, result);
            receiver.onReceiveRegisterResult(app, result);
        }
    }

    public static void subscribe(Context context, String topic, String category) {
    }

    public static void setAlias(Context context, String alias, String category) {
    }
}
