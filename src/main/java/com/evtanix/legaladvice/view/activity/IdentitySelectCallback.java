/*
 * Kotlin Function1 given to the identity-selection dialog. When a non-null identity comes back, it
 * logs a click event with that identity and passes the identity to the presenter's
 * deleteConversation. It then closes the dialog and continues the startup dialog chain at the
 * new-user SVIP step.
 */
package com.evtanix.legaladvice.view.activity;

import com.evtanix.legaladvice.analytics.EventLogger;
import com.evtanix.legaladvice.conversation.presenter.MainPresenter;
import com.evtanix.legaladvice.view.dialog.IdentitySelectMainDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class IdentitySelectCallback extends Lambda implements Function1 {
    final  IdentitySelectMainDialog dialog;
    final MainActivity activity;

    public final void onIdentitySelected(String identity) {
        if (identity != null) {

            EventLogger.logClick("Fazhi_da_FazhiKYC", identity);
            MainPresenter presenter = (MainPresenter)this.activity.getPresenter();
            if (presenter != null) {
                presenter.deleteConversation(identity);
            }
        }

        // This runs for a null identity too, so the chain still moves on when no identity is
        // returned.
        this.dialog.dismissAllowingStateLoss();
        MainActivity.continueToSvipDialog(this.activity);
    }

    @Override
    public Object invoke(Object p1) {
        this.onIdentitySelected((String)p1);
        return Unit.INSTANCE;
    }

    IdentitySelectCallback(IdentitySelectMainDialog dialog, MainActivity activity) {
        super(1);
        this.dialog = dialog;
        this.activity = activity;
    }
}
