package com.evtanix.legaladvice.mvp.presenter.mine;

import com.evtanix.legaladvice.base.mvp.BasePresenter;
import com.evtanix.legaladvice.bean.user.BaseUserInfo;
import com.evtanix.legaladvice.bean.user.MineFuction;
import com.evtanix.legaladvice.bean.user.MineService;
import com.evtanix.legaladvice.callback.DataListCallback;
import com.evtanix.legaladvice.callback.LegalApi;
import com.evtanix.legaladvice.util.LoginHelper;
import com.evtanix.legaladvice.util.UserSession;
import com.evtanix.legaladvice.view.activity.mine.MineActivity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * Presenter of the mine page in its activity form (MineActivity): the marketing functions, the
 * fixed service list and the user's avatar, profile and grade.
 */
public final class MinePresenter extends BasePresenter<MineActivity> {
    private final ArrayList<MineFuction> functionList = new ArrayList<>();
    private final ArrayList<MineService> serviceList = new ArrayList<>();

    public MinePresenter() {
        serviceList.add(MineService.MyCollection.INSTANCE);
        serviceList.add(MineService.MyChatHistory.INSTANCE);
        serviceList.add(MineService.MyChatUs.INSTANCE);
        serviceList.add(MineService.MySetting.INSTANCE);
    }

    /** The page's adapter holds this list: it is refilled in place. */
    public final ArrayList<MineFuction> getFunctionList() {
        return functionList;
    }

    public final ArrayList<MineService> getServiceList() {
        return serviceList;
    }

    /** Loads the marketing functions; an empty reply leaves the list as it was. */
    public final void loadData() {
        LegalApi.getInstance().getMarketingConfig(new DataListCallback<MineFuction>() {
            @Override
            protected void onData(JSONObject json, List<MineFuction> list) {
                if (!isViewAttached() || list == null || list.isEmpty()) {
                    return;
                }
                functionList.clear();
                functionList.addAll(list);
                MineActivity activity = getView();
                if (activity != null) {
                    activity.refreshFunctionList();
                }
            }
        });
    }

    /** Avatar, profile and grade of the logged-in user; the logged-out look otherwise. */
    public final void refreshUserInfo() {
        if (!LoginHelper.isLoggedIn()) {
            MineActivity activity = getView();
            if (activity != null) {
                activity.resetToLoginState();
            }
            return;
        }
        UserSession session = UserSession.INSTANCE;
        session.fetchAvatarUrl(url -> {
            MineActivity activity = getView();
            if (activity != null) {
                activity.setUserIcon(url);
            }
            return Unit.INSTANCE;
        });
        session.fetchBaseUserInfo((BaseUserInfo info) -> {
            MineActivity activity = getView();
            if (activity != null && info != null) {
                activity.setLegalNameStatus(info.getOffice_name(), info.getOrg_list());
                activity.setUserName(info.getNickname());
            }
            return Unit.INSTANCE;
        });
        session.refreshGrade(() -> {
            MineActivity activity = getView();
            if (activity != null) {
                activity.refreshGradeView();
            }
            return Unit.INSTANCE;
        });
    }
}
