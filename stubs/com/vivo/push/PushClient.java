// Stand-in for the vivo Push SDK (com.vivo.push, not served publicly). No push service is reachable here: a vivo
// phone supports it; turning push on gives this install a token (stubs/pushlink), told to the app's
// OpenClientPushMessageReceiver, and the notification messages the stand-in push gateway holds for it are shown by
// the SDK (vivo delivers no data messages to this app's receiver).
package com.vivo.push;

import android.content.Context;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.vivo.push.util.VivoPushException;

import pushlink.PushLink;

public class PushClient {
    /** The state reported when push could not be turned on. */
    private static final int STATE_FAILED = 101;
    private static final PushClient INSTANCE = new PushClient();
    private Context context;
    private boolean initialized;

    public static PushClient getInstance(Context context) {
        if (context != null) {
            INSTANCE.context = context.getApplicationContext();
        }
        return INSTANCE;
    }

    public boolean isSupport() {
        return PushLink.isMaker("vivo");
    }

    public void initialize() throws VivoPushException {
        if (context == null) {
            throw new VivoPushException("no context");
        }
        initialized = true;
    }

    public void checkManifest() throws VivoPushException {
        if (PushLink.components(context, OpenClientPushMessageReceiver.class).isEmpty()) {
            throw new VivoPushException("no OpenClientPushMessageReceiver in the manifest");
        }
    }

    public void turnOnPush(IPushActionListener listener) {
        if (!initialized || !isSupport()) {
            if (listener != null) {
                listener.onStateChanged(STATE_FAILED);
            }
            return;
        }
        String token = getRegId();
        PushLink.listen(context, token, message -> {
            if ("notification".equals(message.optString("kind"))) {
                PushLink.showNotification(context, message, "push", "protocol", message.optString("data"));
            }
        });
        for (OpenClientPushMessageReceiver receiver : PushLink.components(context, OpenClientPushMessageReceiver.class)) {
            receiver.onReceiveRegId(context, token);
        }
        if (listener != null) {
            listener.onStateChanged(0);
        }
    }

    public String getRegId() {
        return initialized && isSupport() ? PushLink.token(context, "vivo") : null;
    }
}
