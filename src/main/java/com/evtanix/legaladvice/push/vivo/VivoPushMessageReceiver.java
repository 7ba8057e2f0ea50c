/*
 * Receives vivo push broadcasts and only logs the registration id passed to it; unlike
 * VivoPushManager, it neither stores nor reports that id.
 */
package com.evtanix.legaladvice.push.vivo;

import android.content.Context;

import com.evtanix.legaladvice.util.Logger;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import kotlin.jvm.internal.Intrinsics;

public final class VivoPushMessageReceiver extends OpenClientPushMessageReceiver {
    public VivoPushMessageReceiver() {
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        Logger.info("vivoPush", Intrinsics.stringPlus("onReceiveRegId() regId : ", regId));
    }
}
