// Stand-in for the vivo Push SDK (com.vivo.push, not served publicly). No push service is reachable here: on a vivo
// phone turning push on succeeds and registering gives this install's token (stubs/pushlink); elsewhere both fail.
package com.vivo.push.ups;

import android.content.Context;

import pushlink.PushLink;

public class VUpsManager {
    private static final int RESULT_FAILED = -1;
    private static final VUpsManager INSTANCE = new VUpsManager();

    public static VUpsManager getInstance() {
        return INSTANCE;
    }

    public void turnOnPush(Context context, UPSTurnCallback callback) {
        if (callback != null) {
            callback.onResult(new CodeResult(PushLink.isMaker("vivo") ? 0 : RESULT_FAILED));
        }
    }

    public void registerToken(Context context, String appId, String appKey, String appSecret, UPSRegisterCallback callback) {
        if (callback != null) {
            callback.onResult(PushLink.isMaker("vivo") ? new TokenResult(0, PushLink.token(context, "vivo"))
                    : new TokenResult(RESULT_FAILED, null));
        }
    }
}
