// Stand-in for the vivo Push SDK (com.vivo.push, not served publicly). No push service is reachable here:
// turning push on and registering a token both report failure.
package com.vivo.push.ups;

import android.content.Context;

public class VUpsManager {
    private static final int RESULT_FAILED = -1;
    private static final VUpsManager INSTANCE = new VUpsManager();

    public static VUpsManager getInstance() {
        return INSTANCE;
    }

    public void turnOnPush(Context context, UPSTurnCallback callback) {
        if (callback != null) {
            callback.onResult(new CodeResult(RESULT_FAILED));
        }
    }

    public void registerToken(Context context, String appId, String appKey, String appSecret, UPSRegisterCallback callback) {
        if (callback != null) {
            callback.onResult(new TokenResult(RESULT_FAILED, null));
        }
    }
}
