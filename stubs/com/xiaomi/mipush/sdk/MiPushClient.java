// Stand-in for the Xiaomi MiPush SDK (com.xiaomi.mipush.sdk, not served publicly). No push service is reachable here:
// registration, topics and aliases are accepted and go nowhere.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public final class MiPushClient {
    private MiPushClient() {
    }

    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void subscribe(Context context, String topic, String category) {
    }

    public static void setAlias(Context context, String alias, String category) {
    }
}
