/*
 * Fetches the adverts for the "chat_top" slot and keeps them in a list that the conversation
 * activity reads when it is told to refresh. loadTopAdverts starts the query. The callback
 * replaces the list contents and calls refreshAdverts only while a view is attached and the
 * response holds at least one advert. An empty or null response leaves the earlier adverts in
 * place.
 */
package com.evtanix.legaladvice.conversation.presenter;

import com.evtanix.legaladvice.base.mvp.BasePresenter;
import com.evtanix.legaladvice.bean.MainTopAdverting;
import com.evtanix.legaladvice.callback.DataListCallback;
import com.evtanix.legaladvice.callback.LegalApi;
import com.evtanix.legaladvice.view.activity.ConversationActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class ConversationTopAdPresenter extends BasePresenter<ConversationActivity> {

    /**
     * The list is final and handed to the view by reference, so updates clear and refill it in
     * place.
     */
    private final ArrayList<MainTopAdverting> topAdverts = new ArrayList<>();

    public final ArrayList<MainTopAdverting> getTopAdverts() {
        return this.topAdverts;
    }

    public final void loadTopAdverts() {
        LegalApi.getInstance().queryAdvertising(new DataListCallback<MainTopAdverting>() {
            @Override
            protected void onData(JSONObject requestJson, List<MainTopAdverting> data) {
                if (isViewAttached()) {
                    // A null or empty response skips both the clear and the refresh.
                    if (data != null && (!data.isEmpty())) {
                        getTopAdverts().clear();
                        getTopAdverts().addAll(data);
                        ConversationActivity view = getView();
                        if (view != null) {
                            view.refreshAdverts();
                        }
                    }
                }
            }
        }, "chat_top");
    }
}
