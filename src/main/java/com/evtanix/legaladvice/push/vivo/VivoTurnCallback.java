/*
 * Logs the return code from turning on vivo push under the "VivoPushManager" tag, in the same way
 * as the token callback.
 */
package com.evtanix.legaladvice.push.vivo;

import android.util.Log;

import com.vivo.push.ups.CodeResult;
import com.vivo.push.ups.UPSTurnCallback;

import kotlin.jvm.internal.Intrinsics;

public final class VivoTurnCallback implements UPSTurnCallback {
    public VivoTurnCallback() {
    }

    @Override
    public void onResult(CodeResult result) {
        String tag = "VivoPushManager";
        String prefix = "onResult() codeResult : ";
        Integer returnCode;
        // A null result gives a null code, which stringPlus prints as "null" rather than throwing.
        if (result == null) {
            returnCode = null;
        } else {
            returnCode = result.getReturnCode();
        }

        Log.i(tag, Intrinsics.stringPlus(prefix, returnCode));
    }
}
