// Stand-in for the Honor Push SDK (com.hihonor.push.sdk, not served publicly). No push service is reachable here:
// an Honor phone supports it; the token is made for this install (stubs/pushlink), and the messages the stand-in
// push gateway holds for it reach the app's HonorMessageService (data) or show as the SDK's notification.
package com.hihonor.push.sdk;

import android.content.Context;

import pushlink.PushLink;

public class HonorPushClient {
    private static final HonorPushClient INSTANCE = new HonorPushClient();
    private Context context;

    public static HonorPushClient getInstance() {
        return INSTANCE;
    }

    public boolean checkSupportHonorPush(Context context) {
        return PushLink.isMaker("HONOR");
    }

    public void init(Context context, boolean autoInit) {
        this.context = context.getApplicationContext();
    }

    public void getPushToken(HonorPushCallback<String> callback) {
        if (context == null || !PushLink.isMaker("HONOR")) {
            if (callback != null) {
                callback.onFailure(-1, "Honor push service not available");
            }
            return;
        }
        String token = PushLink.token(context, "honor");
        PushLink.listen(context, token, message -> {
            String data = message.optString("data");
            if ("notification".equals(message.optString("kind"))) {
                PushLink.showNotification(context, message, "push", "protocol", data);
            } else {
                for (HonorMessageService service : PushLink.components(context, HonorMessageService.class)) {
                    service.onMessageReceived(new HonorPushDataMsg(data));
                }
            }
        });
        if (callback != null) {
            callback.onSuccess(token);
        }
    }
}
