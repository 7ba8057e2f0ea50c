/*
 * Loads the newest laws and regulations for their fragment, showing a cached copy first and then
 * the server result. When the request starts, a non-empty list stored under "cached_law_list" is
 * shown and remembered as shown. A non-empty response overwrites both the screen and the cache. An
 * empty response shows the no-data state even over the cached list, and a failure shows it only
 * when nothing cached was shown. openLawsRegulation turns a path relative to the base url into a
 * web page scheme and opens it.
 */
package com.evtanix.legaladvice.presenter.legaltools;

import android.content.Context;

import com.evtanix.legaladvice.base.mvp.BasePresenter;
import com.evtanix.legaladvice.bean.legaltools.LawsRegulations;
import com.evtanix.legaladvice.callback.ApiEnvironment;
import com.evtanix.legaladvice.callback.LegalApi;
import com.evtanix.legaladvice.util.SchemeRouter;
import com.evtanix.legaladvice.common.prefs.SpHelper;
import com.evtanix.legaladvice.view.fragment.legaltools.LawsRegulationsFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.List;

import org.json.JSONObject;

public final class LawsRegulationsPresenter extends BasePresenter<LawsRegulationsFragment> {

    public static final LawsRegulationsCompanion companion = new LawsRegulationsCompanion(null);

    public static final class LawsRegulationsCompanion {
        private LawsRegulationsCompanion() {
        }

        public LawsRegulationsCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public final void loadLawsRegulations() {
        LegalApi.getInstance().getNewLaws(20, new com.evtanix.legaladvice.callback.DataListCallback<LawsRegulations>() {
            // Set once the cached list has reached the view; onFailure reads it so a failed
            // request keeps the cached entries visible.
            private boolean cacheShown;

            @Override
            public void onStart() {
                super.onStart();
                if (!isViewAttached()) {
                    return;
                }
                // The token supplies the generic list type for the stored value, and a missing
                // entry is handled like an empty one.
                List<LawsRegulations> cacheList = (List<LawsRegulations>) SpHelper.getObject("cached_law_list", new LawsRegulationsListToken().getType());
                boolean isEmpty = cacheList == null || cacheList.isEmpty();
                if (!isEmpty && getView() != null) {
                    getView().showRegulations(cacheList);
                    cacheShown = true;
                }
            }

            @Override
            protected void onData(JSONObject requestJson, List<LawsRegulations> data) {
                if (!isViewAttached()) {
                    return;
                }
                boolean isEmpty = data == null || data.isEmpty();
                // An empty response does not touch the stored cache, so a later start can still
                // show the previous list.
                if (isEmpty) {
                    if (getView() != null) {
                        getView().showNoData();
                    }
                    return;
                }
                // 更新缓存
                SpHelper.putList("cached_law_list", data);
                // 更新UI
                if (getView() != null) {
                    getView().showRegulations(data);
                }
            }

            @Override
            public void onFailure(int code, String errMsg) {
                super.onFailure(code, errMsg);
                if (!isViewAttached()) {
                    return;
                }
                // On failure the no-data state is shown only when no cached list was shown earlier.
                if (getView() != null && !cacheShown) {
                    getView().showNoData();
                }
            }
        });
    }

    /**
     * A null path opens nothing. For example, path "/law/9" makes the payload url the base url
     * followed directly by "/law/9".
     */
    public final void openLawsRegulation(String path) {
        if (path == null) {
            return;
        }
        String url = SchemeRouter.INSTANCE.buildRawSchemeUrl("WebPage", "0",
                "{\"url\":\"" + ApiEnvironment.getBaseUrl() + path + "\",\"webViewDisplayStyle\":" + 2 + "}");
        Context context = getView() == null ? null : getView().getContext();
        SchemeRouter.startSchemePage(context, url, null, null, 12, null);
    }
}
