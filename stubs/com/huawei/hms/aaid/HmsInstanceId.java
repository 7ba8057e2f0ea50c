// Stand-in for the Huawei HMS Push SDK (not served publicly). No push service is reachable here: on a Huawei phone
// the token is made for this install (stubs/pushlink), and the messages the stand-in push gateway holds for it reach
// the app's HmsMessageService (data) or show as the SDK's notification (notification messages); elsewhere asking for
// a token fails with ApiException, as on a device without HMS Core.
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

import pushlink.PushLink;

public class HmsInstanceId {
    /** The status a device without the push service reports. */
    private static final int SERVICE_MISSING = 907135000;
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context.getApplicationContext();
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public String getToken(String appId, String scope) throws ApiException {
        if (!PushLink.isMaker("HUAWEI")) {
            throw new ApiException(SERVICE_MISSING, "HMS push service not available");
        }
        String token = PushLink.token(context, "hw");
        PushLink.listen(context, token, message -> {
            String data = message.optString("data");
            if ("notification".equals(message.optString("kind"))) {
                PushLink.showNotification(context, message, "push", "protocol", data);
            } else {
                for (HmsMessageService service : PushLink.components(context, HmsMessageService.class)) {
                    service.onMessageReceived(new RemoteMessage(data));
                }
            }
        });
        return token;
    }
}
