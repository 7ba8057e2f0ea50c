// Stand-in for the vivo Push SDK (com.vivo.push, not served publicly). No push service is reachable here:
// the device never supports vivo push and turning push on reports failure.
package com.vivo.push;

import android.content.Context;

import com.vivo.push.util.VivoPushException;

public class PushClient {
    /** The state reported when push could not be turned on. */
    private static final int STATE_FAILED = 101;
    private static final PushClient INSTANCE = new PushClient();

    public static PushClient getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isSupport() {
        return false;
    }

    public void initialize() throws VivoPushException {
    }

    public void checkManifest() throws VivoPushException {
    }

    public void turnOnPush(IPushActionListener listener) {
        if (listener != null) {
            listener.onStateChanged(STATE_FAILED);
        }
    }

    public String getRegId() {
        return null;
    }
}
