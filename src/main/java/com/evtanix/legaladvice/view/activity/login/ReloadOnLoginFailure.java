/*
 * Zero-argument Kotlin callback that reloads the held login activity through
 * UPassLoginActivity.reloadPage. The login screen passes it to the error scene shown for a failed
 * main-frame load when the login URL contains the base URL.
 */
package com.evtanix.legaladvice.view.activity.login;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ReloadOnLoginFailure extends Lambda implements Function0 {
    final UPassLoginActivity activity;

    public final void invokeReload() {
        UPassLoginActivity.reloadPage(this.activity);
    }

    @Override
    public Object invoke() {
        this.invokeReload();
        return Unit.INSTANCE;
    }

    ReloadOnLoginFailure(UPassLoginActivity activity) {
        super(0);
        this.activity = activity;
    }
}
