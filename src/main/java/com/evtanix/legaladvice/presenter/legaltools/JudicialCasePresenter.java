/*
 * Loads the latest judicial cases for the judicial case fragment, showing a cached copy first and
 * then the server result. When the request starts, a non-empty list stored under
 * "cached_judicial_case_list" is shown. A non-empty response replaces it on screen and overwrites
 * the cache. An empty response shows the no-data state even over a shown cache, while a failure
 * shows it only when no cache was shown. openJudicialCase opens a path relative to the base url as
 * a web page.
 */
package com.evtanix.legaladvice.presenter.legaltools;

import android.content.Context;

import com.evtanix.legaladvice.base.mvp.BasePresenter;
import com.evtanix.legaladvice.bean.legaltools.JudicialCase;
import com.evtanix.legaladvice.callback.ApiEnvironment;
import com.evtanix.legaladvice.callback.LegalApi;
import com.evtanix.legaladvice.util.SchemeRouter;
import com.evtanix.legaladvice.common.prefs.SpHelper;
import com.evtanix.legaladvice.view.fragment.legaltools.JudicialCaseFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.List;

import org.json.JSONObject;

public final class JudicialCasePresenter extends BasePresenter<JudicialCaseFragment> {

    public static final JudicialCaseCompanion companion = new JudicialCaseCompanion(null);

    public static final class JudicialCaseCompanion {
        private JudicialCaseCompanion() {
        }

        public JudicialCaseCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public final void loadJudicialCases() {
        LegalApi.getInstance().getLatestCases(20, new com.evtanix.legaladvice.callback.DataListCallback<JudicialCase>() {
            // Set once a cached list has reached the view; onFailure reads it to keep those
            // entries on screen instead of showing no data.
            private boolean cacheShown;

            @Override
            public void onStart() {
                super.onStart();
                if (!isViewAttached()) {
                    return;
                }
                // The token supplies the generic list type for reading the cached value; a missing
                // entry is handled the same way as an empty one.
                List<JudicialCase> cacheList = (List<JudicialCase>) SpHelper.getObject("cached_judicial_case_list",
                        new JudicialCaseListToken().getType());
                boolean isEmpty = cacheList == null || cacheList.isEmpty();
                if (!isEmpty && getView() != null) {
                    getView().showCases(cacheList);
                    cacheShown = true;
                }
            }

            @Override
            protected void onData(JSONObject requestJson, List<JudicialCase> data) {
                if (!isViewAttached()) {
                    return;
                }
                boolean isEmpty = data == null || data.isEmpty();
                // An empty response leaves the stored cache unchanged, so the next start can still
                // show the earlier list.
                if (isEmpty) {
                    if (getView() != null) {
                        getView().showNoData();
                    }
                    return;
                }
                // 更新缓存
                SpHelper.putList("cached_judicial_case_list", data);
                // 更新UI
                if (getView() != null) {
                    getView().showCases(data);
                }
            }

            @Override
            public void onFailure(int code, String errMsg) {
                super.onFailure(code, errMsg);
                if (!isViewAttached()) {
                    return;
                }
                // On failure the no-data state is shown only when no cached cases were shown earlier.
                if (getView() != null && !cacheShown) {
                    getView().showNoData();
                }
            }
        });
    }

    /**
     * A null path opens nothing. For example, path "/x/1" makes the payload url the base url
     * followed directly by "/x/1", so the path supplies its own leading slash.
     */
    public final void openJudicialCase(String path) {
        if (path == null) {
            return;
        }
        String url = SchemeRouter.INSTANCE.buildRawSchemeUrl("WebPage", "0",
                "{\"url\":\"" + ApiEnvironment.getBaseUrl() + path + "\",\"webViewDisplayStyle\":" + 2 + "}");
        Context context = getView() == null ? null : getView().getContext();
        SchemeRouter.startSchemePage(context, url, null, null, 12, null);
    }
}
