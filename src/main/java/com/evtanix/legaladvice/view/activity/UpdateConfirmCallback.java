/*
 * Kotlin Function1 set as the update dialog's URL callback. invoke casts its argument to String
 * and has SchemeRouter download the APK from it, going through the permission flow with the
 * dialog's host context, then dismisses the dialog.
 */
package com.evtanix.legaladvice.view.activity;

import com.evtanix.legaladvice.util.SchemeRouter;
import com.evtanix.legaladvice.view.dialog.UpdateDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class UpdateConfirmCallback extends Lambda implements Function1 {
    final  UpdateDialog dialog;

    public final void onVersionConfirmed(String version) {

        SchemeRouter.INSTANCE.downloadApkWithPermission(this.dialog.getHostContext(), version);
        this.dialog.dismissAllowingStateLoss();
    }

    @Override
    public Object invoke(Object p1) {
        this.onVersionConfirmed((String)p1);
        return Unit.INSTANCE;
    }

    UpdateConfirmCallback(UpdateDialog dialog) {
        super(1);
        this.dialog = dialog;
    }
}
