// Stand-in for the Huawei HMS Push SDK (not served publicly). No push service is reachable here:
// there is no automatic initialisation to switch.
package com.huawei.hms.push;

import android.content.Context;

public class HmsMessaging {
    private static final HmsMessaging INSTANCE = new HmsMessaging();

    public static HmsMessaging getInstance(Context context) {
        return INSTANCE;
    }

    public void setAutoInitEnabled(boolean enabled) {
        // nothing registers here, so there is no automatic initialisation to switch
    }
}
