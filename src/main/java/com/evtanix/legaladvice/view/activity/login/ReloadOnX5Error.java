/*
 * Zero-argument Kotlin callback that reloads the held login activity through
 * UPassLoginActivity.reloadPage. The login screen passes it to the error scene chosen for the
 * specific web error codes it checks for each web core.
 */
package com.evtanix.legaladvice.view.activity.login;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ReloadOnX5Error extends Lambda implements Function0 {
    final UPassLoginActivity activity;

    public final void invokeReload() {
        UPassLoginActivity.reloadPage(this.activity);
    }

    @Override
    public Object invoke() {
        this.invokeReload();
        return Unit.INSTANCE;
    }

    ReloadOnX5Error(UPassLoginActivity activity) {
        super(0);
        this.activity = activity;
    }
}
