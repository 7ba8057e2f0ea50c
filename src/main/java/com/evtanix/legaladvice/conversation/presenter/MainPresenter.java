/*
 * Presenter for the main activity. runIfAttached wraps an action in a callback handed to
 * ShowConfig.fetchShowConfig, so the action runs only when that callback fires and only if the
 * view is still attached; a null action is allowed and then does nothing. deleteConversation
 * forwards the id to updateIdentity with a null callback, so the result is not reported back.
 */
package com.evtanix.legaladvice.conversation.presenter;

import com.evtanix.legaladvice.base.mvp.BasePresenter;
import com.evtanix.legaladvice.callback.LegalApi;
import com.evtanix.legaladvice.util.ShowConfig;
import com.evtanix.legaladvice.view.activity.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MainPresenter extends BasePresenter<MainActivity> {

    public final void runIfAttached(Function0<Unit> action) {
        // The local class implements Function0 so it can be passed to fetchShowConfig; invoke
        // delegates to run, and super(0) declares an arity of zero.
        final class MainThreadAction extends Lambda<Unit> implements Function0<Unit> {
            public final void run() {
                if (!isViewAttached()) {
                    return;
                }
                if (action != null) {
                    action.invoke();
                }
            }

            @Override
            public Unit invoke() {
                run();
                return Unit.INSTANCE;
            }

            MainThreadAction() {
                super(0);
            }
        }
        ShowConfig.INSTANCE.fetchShowConfig(new MainThreadAction());
    }

    public final void deleteConversation(String id) {
        LegalApi.getInstance().updateIdentity(id, null);
    }
}
