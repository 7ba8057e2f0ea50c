// Stand-in for the vivo Push SDK (com.vivo.push, not served publicly). No push service is reachable here:
// the receiver's callbacks, which the app's subclass overrides; nothing delivers to it.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onReceiveRegId(Context context, String regId) {
    }
}
