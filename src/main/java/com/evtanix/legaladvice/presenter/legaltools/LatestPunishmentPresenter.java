/*
 * Loads the latest punishment orders for its fragment and opens a chosen order's page. The
 * response's total is stored as a long under "cached_latest_punish_count" in "legal_sp_info"
 * before the list is checked, so it is saved even when the list is empty. A null or empty list, or
 * a failed request, shows the no-data state, while a non-empty list is passed to showPunishments.
 * No cached list is read or shown here.
 */
package com.evtanix.legaladvice.presenter.legaltools;

import android.content.Context;

import com.evtanix.legaladvice.base.mvp.BasePresenter;
import com.evtanix.legaladvice.bean.legaltools.AllLatestPunishInfo;
import com.evtanix.legaladvice.callback.LegalApi;
import com.evtanix.legaladvice.util.SchemeRouter;
import com.evtanix.legaladvice.common.prefs.SpHelper;
import com.evtanix.legaladvice.view.fragment.legaltools.LatestPunishmentFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.Collection;

import org.json.JSONObject;

public final class LatestPunishmentPresenter extends BasePresenter<LatestPunishmentFragment> {

    public static final LatestPunishmentCompanion companion = new LatestPunishmentCompanion(null);

    public static final class LatestPunishmentCompanion {
        private LatestPunishmentCompanion() {
        }

        public LatestPunishmentCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public final void loadLatestPunishments() {
        LegalApi.getInstance().searchPunishOrders(20, new com.evtanix.legaladvice.callback.DataCallback<AllLatestPunishInfo>() {
            @Override
            protected void onData(JSONObject requestJson, AllLatestPunishInfo data) {
                if (!isViewAttached()) {
                    return;
                }
                // A null response returns without touching the view, which leaves whatever it
                // showed before.
                if (data == null) {
                    return;
                }

                Number total = data.getTotal();
                if (total != null) {
                    // longValue drops any fractional part; for example, a total of 12.7 is stored
                    // as 12.
                    long count = total.longValue();
                    SpHelper.putLong("legal_sp_info", "cached_latest_punish_count", count);
                }
                Collection<?> list = data.getList();
                boolean isEmpty = list == null || list.isEmpty();
                if (isEmpty) {
                    if (getView() != null) {
                        getView().showNoData();
                    }
                    return;
                }
                if (getView() != null) {
                    getView().showPunishments(data.getList());
                }
            }

            @Override
            public void onFailure(int code, String errMsg) {
                super.onFailure(code, errMsg);
                if (!isViewAttached()) {
                    return;
                }
                if (getView() != null) {
                    getView().showNoData();
                }
            }

            @Override
            public void onStart() {
                // 空实现，不调用父类的开始处理
            }
        });
    }

    /**
     * The url is handed to openPage as is, without being wrapped in a "WebPage" scheme payload. A
     * null url opens nothing.
     */
    public final void openPunishment(String url) {
        if (url == null) {
            return;
        }
        Context context = getView() == null ? null : getView().getContext();
        SchemeRouter.openPage(context, url, null, 2, null, null, 52, null);
    }
}
