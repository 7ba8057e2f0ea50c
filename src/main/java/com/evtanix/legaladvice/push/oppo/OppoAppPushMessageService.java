/*
 * Receives data messages from the HeyTap push SDK, lets the base service handle each one first,
 * then writes the message and its content to the debug log.
 */
package com.evtanix.legaladvice.push.oppo;

import android.content.Context;

import com.evtanix.legaladvice.util.Logger;
import com.heytap.msp.push.service.DataMessageCallbackService;

public final class OppoAppPushMessageService extends DataMessageCallbackService {

    @Override
    public void a(Context context, d.h.b.a.d.b_2 message) {
        super.a(context, message);
        // With a null message, both parts log as "null" instead of throwing.
        String content = message == null ? null : message.b();
        Logger.debug("oppoPush","processMessage  message" + message + ",content" + content);
    }
}
