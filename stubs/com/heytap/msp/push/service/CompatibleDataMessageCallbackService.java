// Stand-in for the OPPO (heytap) push SDK, not served publicly. No push service is reachable here:
// a plain Android service; a(Context, message) is the data-message callback the app overrides.
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class CompatibleDataMessageCallbackService extends Service {

    public void a(Context context, d.h.b.a.d.b_2 message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
