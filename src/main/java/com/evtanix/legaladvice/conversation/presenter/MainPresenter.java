package com.evtanix.legaladvice.conversation.presenter;

import com.evtanix.legaladvice.base.mvp.BasePresenter;
import com.evtanix.legaladvice.callback.LegalApi;
import com.evtanix.legaladvice.util.ShowConfig;
import com.evtanix.legaladvice.view.activity.MainActivity;

import f.e0.d.o;
import f.w;

/**
 * Presenter for the main activity.
 */
public final class MainPresenter extends BasePresenter<MainActivity> {

    /**
     * Runs action only after the show config fetch calls back and only if the view is still
     * attached; a null action just waits for the fetch.
     */
    public final void runIfAttached(f.e0.c.a<w> action) {
        final class MainThreadAction extends o implements f.e0.c.a<w> {
            public final void run() {
                if (!isAttached()) {
                    return;
                }
                if (action != null) {
                    action.invoke();
                }
            }

            @Override
            public w invoke() {
                run();
                return w.a;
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
