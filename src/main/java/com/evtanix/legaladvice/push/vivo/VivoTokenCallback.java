/*
 * Logs the return code of vivo token registration under the "VivoPushManager" tag, sharing that
 * tag with the manager's own messages.
 */
package com.evtanix.legaladvice.push.vivo;

import android.util.Log;

import com.vivo.push.ups.TokenResult;
import com.vivo.push.ups.UPSRegisterCallback;

import kotlin.jvm.internal.Intrinsics;

public final class VivoTokenCallback implements UPSRegisterCallback {
    public VivoTokenCallback() {
    }

    @Override
    public void onResult(TokenResult result) {
        String tag = "VivoPushManager";
        String prefix = "onResult() codeResult : ";
        Integer returnCode;
        // A null result logs "onResult() codeResult : null", while a code of 0 logs "onResult()
        // codeResult : 0".
        if (result == null) {
            returnCode = null;
        } else {
            returnCode = result.getReturnCode();
        }

        Log.i(tag, Intrinsics.stringPlus(prefix, returnCode));
    }
}
