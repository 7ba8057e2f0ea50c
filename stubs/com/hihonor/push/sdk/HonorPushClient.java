// Stand-in for the Honor Push SDK (com.hihonor.push.sdk, not served publicly). No push service is reachable here:
// the device never supports Honor push, and a token request fails.
package com.hihonor.push.sdk;

import android.content.Context;

public class HonorPushClient {
    private static final HonorPushClient INSTANCE = new HonorPushClient();

    public static HonorPushClient getInstance() {
        return INSTANCE;
    }

    public boolean checkSupportHonorPush(Context context) {
        return false;
    }

    public void init(Context context, boolean autoInit) {
    }

    public void getPushToken(HonorPushCallback<String> callback) {
        if (callback != null) {
            callback.onFailure(-1, "Honor push service not available");
        }
    }
}
