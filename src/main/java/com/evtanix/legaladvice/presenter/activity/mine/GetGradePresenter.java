package com.evtanix.legaladvice.presenter.activity.mine;

import com.evtanix.legaladvice.base.mvp.BasePresenter;
import com.evtanix.legaladvice.bean.UserInviteCode;
import com.evtanix.legaladvice.bean.UserTaskData;
import com.evtanix.legaladvice.callback.DataCallback;
import com.evtanix.legaladvice.callback.DataListCallback;
import com.evtanix.legaladvice.callback.LegalApi;
import com.evtanix.legaladvice.callback.RequestCallback;
import com.evtanix.legaladvice.util2.ToastUtils;
import com.evtanix.legaladvice.util.StringUtils;
import com.evtanix.legaladvice.view.activity.mine.GetGradeActivity;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Presenter for GetGradeActivity. It holds the task list that the activity reads back through
 * getTaskList after refreshTaskList.
 */
public final class GetGradePresenter extends BasePresenter<GetGradeActivity>  {


    /**
     * Reloads fill this one list in place and never replace it, so a reference obtained from
     * getTaskList stays current.
     */
    private final ArrayList<UserTaskData> taskList=new ArrayList<>();

    /**
     * Claims one task. The list is reloaded only when the response has data set to true; every
     * other outcome only shows a toast.
     */
    public final void submitTask(@NotNull String taskId) {
        LegalApi.getInstance().receiveAward(taskId,new RequestCallback() {
            public void onStart() {
            }

            public void onFailure(int errorCode, @org.jetbrains.annotations.Nullable String errorMsg) {
                // Callbacks can arrive after the screen is gone, so they are dropped once the view
                // is detached.
                if (!GetGradePresenter.this.isViewAttached()) {
                    return;
                }
                // Shows the server's message if it has text, otherwise the fixed fallback.
                ToastUtils.showText(errorMsg==null||!StringUtils.hasText(errorMsg)? "领取失败，请稍后重试" : errorMsg);
            }

            public void onSuccess(@org.jetbrains.annotations.Nullable String rootJsonText, @org.jetbrains.annotations.Nullable JSONObject rootJson) {
                if (!GetGradePresenter.this.isViewAttached()) {
                    return;
                }
                // A success with no parsed JSON shows no toast at all.
                if (rootJson != null) {
                    // optBoolean gives false when data is missing or not a boolean, so those
                    // responses count as a failed claim.
                    if (rootJson.optBoolean("data")) {
                        ToastUtils.showText("领取成功");
                        // Refreshes the list so the claimed task's new state is shown.
                        GetGradePresenter.this.loadTaskList();
                    } else {
                        ToastUtils.showText("领取失败，请稍后重试");
                    }
                }
            }
        });
    }

    public final void loadTaskList() {
        LegalApi.getInstance().getTaskList(new DataListCallback<UserTaskData>() {
            @Override
            protected void onData(@org.jetbrains.annotations.Nullable JSONObject rootJson, @org.jetbrains.annotations.Nullable List<UserTaskData> dataList) {
                // A null or empty response keeps the previous list and does not notify the view.
                // The list is updated even when the view is detached; only the notification needs
                // the view.
                if(dataList==null||dataList.isEmpty()){
                    return;
                }
                // Clear comes before addAll so the list holds exactly the new items, in server
                // order.
                GetGradePresenter.this.getTaskList().clear();
                GetGradePresenter.this.getTaskList().addAll(dataList);
                GetGradeActivity activity = GetGradePresenter.this.getView();
                if (activity != null) {
                    activity.refreshTaskList();
                }
            }
        });
    }
    /**
     * The view gets updateInviteInfo on failure too, with null, the same value a response
     * without data gives.
     */
    public final void loadInviteInfo() {
        LegalApi.getInstance().getInviteCode(new DataCallback<UserInviteCode>() {
            @Override
            protected void onData(@org.jetbrains.annotations.Nullable JSONObject rootJson, @org.jetbrains.annotations.Nullable UserInviteCode data) {
                if (!GetGradePresenter.this.isViewAttached()) {
                    return;
                }
                GetGradeActivity activity = GetGradePresenter.this.getView();
                if (activity != null) {
                    activity.updateInviteInfo(data);
                }
            }
            public void onFailure(int errorCode, @org.jetbrains.annotations.Nullable String errorMsg) {
                // Runs the base class failure handling before telling the view.
                super.onFailure(errorCode, errorMsg);
                if (!GetGradePresenter.this.isViewAttached()) {
                    return;
                }
                GetGradeActivity activity = GetGradePresenter.this.getView();
                if (activity != null) {
                    activity.updateInviteInfo(null);
                }
            }
        });
    }


    /**
     * Returns the live list, not a copy. Later reloads change what the caller holds.
     */
    @NotNull
    public final ArrayList<UserTaskData> getTaskList() {
        return this.taskList;
    }

}
