package com.evtanix.legaladvice.mvp.presenter;

import com.evtanix.legaladvice.base.mvp.BasePresenter;
import com.evtanix.legaladvice.bean.AssistantAllInfo;
import com.evtanix.legaladvice.bean.AssistantInfo;
import com.evtanix.legaladvice.bean.AssistantShowInfo;
import com.evtanix.legaladvice.callback.ApiEnvironment;
import com.evtanix.legaladvice.callback.DataListCallback;
import com.evtanix.legaladvice.callback.LegalApi;
import com.evtanix.legaladvice.view.fragment.AssistantFragment;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of the assistant page: the server's sections (a title and its cards) flattened into
 * title rows (type 0) and cards (type 1). The page's adapter and span lookup hold this list, so
 * it is refilled in place.
 */
public final class AssistantPresenter extends BasePresenter<AssistantFragment> {
    private final ArrayList<AssistantShowInfo> items = new ArrayList<>();

    public final List<AssistantShowInfo> getItems() {
        return items;
    }

    /** A failed or empty reply leaves the list as it was. */
    public final void loadData() {
        String path = ApiEnvironment.getApiPath() + "/app/config/assistant/query";
        LegalApi.getInstance().get(ApiEnvironment.getBaseUrl(), path, null, new DataListCallback<AssistantAllInfo>() {
            @Override
            protected void onData(JSONObject json, List<AssistantAllInfo> list) {
                if (!isViewAttached() || list == null || list.isEmpty()) {
                    return;
                }
                items.clear();
                for (AssistantAllInfo section : list) {
                    items.add(new AssistantShowInfo(0, section.getTitle()));
                    if (section.getItems() != null) {
                        for (AssistantInfo info : section.getItems()) {
                            items.add(new AssistantShowInfo(1, info));
                        }
                    }
                }
                AssistantFragment fragment = getView();
                if (fragment != null) {
                    fragment.notifyAdapter();
                }
            }
        });
    }
}
