/*
 * Turns on vivo push and obtains a registration id, keeping the latest id in shared preferences
 * and reporting a push event whenever one arrives. The public entry point runs the PushClient
 * setup in order, then also turns push on and requests a token through VUpsManager. The PushClient
 * callback leads to saveAndRegisterToken, which is synchronized on the singleton.
 */
package com.evtanix.legaladvice.push.vivo;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evtanix.legaladvice.LegalApplication;
import com.evtanix.legaladvice.push.util.PushUtils;
import com.evtanix.legaladvice.util.Logger;
import com.evtanix.legaladvice.common.prefs.SpHelper;
import com.vivo.push.PushClient;
import com.vivo.push.ups.VUpsManager;
import com.vivo.push.util.VivoPushException;

import kotlin.jvm.internal.Intrinsics;

public final class VivoPushManager {
    public static final VivoPushManager INSTANCE = new VivoPushManager();

    private VivoPushManager() {
    }

    public static final boolean isSupported() {
        // The application object is passed as is, even when null.
        return PushClient.getInstance(LegalApplication.Companion.getApplication()).isSupport();
    }

    public static final void turnOnPushAndRegister() {
        try {
            Context context = LegalApplication.Companion.getApplication();
            if (context == null) {
                return;
            }

            // initialize runs before checkManifest and turnOnPush. If any call throws
            // VivoPushException, the later steps, including the VUpsManager ones, are skipped and
            // only an error is logged.
            PushClient.getInstance(context).initialize();
            PushClient.getInstance(context).checkManifest();
            PushClient.getInstance(context).turnOnPush(state -> VivoPushManager.onPushTurnedOn(context, state));
            VUpsManager.getInstance().turnOnPush(context, new VivoTurnCallback());
            VUpsManager.getInstance().registerToken(context, "YOUR_VIVO_APP_ID", "YOUR_VIVO_APP_KEY", "YOUR_VIVO_APP_SECRET", new VivoTokenCallback());
        } catch (VivoPushException ex) {
            Log.e("VivoPushManager", "register() VivoPushException", ex);
        }

    }

    private static final void onPushTurnedOn(Context context, int state) {
        // Only state 0 reads the reg id; any other state is ignored without logging.
        if (state == 0) {
            String regID = PushClient.getInstance(context).getRegId();
            INSTANCE.saveAndRegisterToken(context, regID);
        }

    }

    public final synchronized void saveAndRegisterToken(Context context, String regID) {
        Logger.debug("VivoPushManager", Intrinsics.stringPlus("saveAndRegisterToken() token = ", regID));
        // Empty or null ids and a null context are dropped after the log line above, so nothing is
        // stored or reported.
        if (!TextUtils.isEmpty(regID) && context != null) {
            if (!TextUtils.equals(SpHelper.getString("legal_sp_info", "vivo_reg_id"), regID)) {
                SpHelper.putString("legal_sp_info", "vivo_reg_id", regID);
            }

            // Reported for every valid id, whether it changed or not.
            PushUtils.INSTANCE.reportPushEvent();
        }
    }
}
