// Stand-in for the Honor Push SDK (com.hihonor.push.sdk, not served publicly). No push service is reachable here:
// a plain Android service whose callbacks the app's subclass overrides.
package com.hihonor.push.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HonorMessageService extends Service {

    public void onMessageReceived(HonorPushDataMsg message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
