// Stand-in for the OPPO (heytap) push SDK, not served publicly. No push service is reachable here:
// the device never supports OPPO push, and a registration reports an error to its callback.
package pushsdk.oppo.client.api;

import android.content.Context;

public final class OppoPushClient {
    private static final int ERROR_NOT_SUPPORTED = -1;

    private OppoPushClient() {
    }

    public static void init(Context context, boolean debug) {
    }

    public static boolean isSupportPush(Context context) {
        return false;
    }

    public static void register(Context context, String appKey, String appSecret, d.h.b.a.b.a callback) {
        if (callback != null) {
            callback.onError(ERROR_NOT_SUPPORTED, "OPPO push service not available");
        }
    }
}
