/*
 * Handles data messages like the other OPPO service but on the SDK's compatible base class: the
 * base processes each message, then the message and its content are debug-logged.
 */
package com.evtanix.legaladvice.push.oppo;

import android.content.Context;

import com.evtanix.legaladvice.util.Logger;
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;

public final class OppoPushMessageService extends CompatibleDataMessageCallbackService {
    public OppoPushMessageService() {
    }

    @Override
    public void a(Context context, d.h.b.a.d.b_2 message) {
        super.a(context, message);
        // A null message yields null content instead of a NullPointerException.
        String content = message == null ? null : message.b();
        Logger.debug("oppoPush","processMessage  message" + message + ",content" + content);
    }
}
