/*
 * Stand-in for the carrier one-click login that the app reaches through AppFeatures (a sign-in service and a carrier
 * SDK, neither of which can be had here; the China Telecom SDK in cn/ is left out of the build). It lets the login
 * screen run: the carrier never hands out a token on this machine, so fetching one ends as a cancel, and a token
 * login is refused.
 */
package com.evtanix.legaladvice.service;

import android.os.Handler;
import android.os.Looper;

import com.evtanix.legaladvice.bean.user.OperatorLoginResultDTO;
import com.evtanix.legaladvice.callback.RequestCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class AppFeatures {

    public static final AppFeatures INSTANCE = new AppFeatures();

    /** The carrier's "no token" answer the app treats as a cancelled authorisation. */
    private static final int NO_CARRIER_TOKEN = -1;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AppFeatures() {
    }

    /**
     * Asks the carrier for a one-click login token: there is no carrier here, so onCancel runs (on the main thread,
     * as the carrier's answer would).
     */
    public static void fetchOperatorLoginResult(Function1<? super OperatorLoginResultDTO, Unit> onResult, Function0<Unit> onCancel) {
        MAIN.post(onCancel::invoke);
    }

    /** Exchanges a carrier token for an app login: refused, no carrier login service answers here. */
    public void loginByToken(String token, RequestCallback callback) {
        MAIN.post(() -> {
            callback.onStart();
            callback.onFailure(NO_CARRIER_TOKEN, "carrier login unavailable");
        });
    }
}
