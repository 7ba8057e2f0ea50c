// Stand-in for the OPPO (heytap) push SDK, not served publicly. No push service is reachable here: an OPPO or
// OnePlus phone supports it; registering hands the callback a token made for this install (stubs/pushlink), and the
// messages the stand-in push gateway holds for it reach the app's data-message services (data) or show as the SDK's
// notification (notification messages).
package pushsdk.oppo.client.api;

import android.content.Context;

import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;
import com.heytap.msp.push.service.DataMessageCallbackService;

import pushlink.PushLink;

public final class OppoPushClient {
    private static final int ERROR_NOT_SUPPORTED = -1;

    private OppoPushClient() {
    }

    public static void init(Context context, boolean debug) {
    }

    public static boolean isSupportPush(Context context) {
        return PushLink.isMaker("OPPO", "OnePlus");
    }

    public static void register(Context context, String appKey, String appSecret, d.h.b.a.b.a callback) {
        if (!isSupportPush(context)) {
            if (callback != null) {
                callback.onError(ERROR_NOT_SUPPORTED, "OPPO push service not available");
            }
            return;
        }
        Context app = context.getApplicationContext();
        String token = PushLink.token(app, "oppo");
        PushLink.listen(app, token, message -> {
            String data = message.optString("data");
            if ("notification".equals(message.optString("kind"))) {
                PushLink.showNotification(app, message, "channel2", "protocol", data);
                return;
            }
            for (CompatibleDataMessageCallbackService service : PushLink.components(app, CompatibleDataMessageCallbackService.class)) {
                service.a(app, new d.h.b.a.d.b_2(data));
            }
            for (DataMessageCallbackService service : PushLink.components(app, DataMessageCallbackService.class)) {
                service.a(app, new d.h.b.a.d.b_2(data));
            }
        });
        if (callback != null) {
            callback.e(0, token);
        }
    }
}
