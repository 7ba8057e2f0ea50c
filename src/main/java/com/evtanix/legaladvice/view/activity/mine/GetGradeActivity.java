/*
 * Runs the earn-points screen: a task list, invite-code entry points and a title bar whose
 * background fades in as the page scrolls. initViews finds the views, gives GetGradeTaskAdapter
 * the list returned by the presenter, wires the scroll and click handlers, and posts a task that
 * pads the title below the status bar. initData asks the presenter to load tasks and invite info.
 * refreshTaskList and updateInviteInfo are the public entry points for pushing results in, and the
 * invite fields saved by updateInviteInfo are what the click handlers later hand to the dialogs.
 * View and presenter lookups are null-checked, so a missing view only drops its own feature.
 */
package com.evtanix.legaladvice.view.activity.mine;

import android.graphics.Color;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.bean.UserInviteCode;
import com.evtanix.legaladvice.core.thread.ThreadUtils;
import com.evtanix.legaladvice.common.utils.DensityUtils;
import com.evtanix.legaladvice.presenter.activity.mine.GetGradePresenter;
import com.evtanix.legaladvice.util.ClickUtils;
import com.evtanix.legaladvice.util.ViewUtils;
import com.evtanix.legaladvice.view.adapter.GetGradeTaskAdapter;
import com.evtanix.legaladvice.view.base.BaseMvpActivity;
import com.evtanix.legaladvice.view.dialog.BaseDialog;
import com.evtanix.legaladvice.view.dialog.InputInviteCodeDialog;
import com.evtanix.legaladvice.view.dialog.InviteListDialog;
import com.evtanix.legaladvice.view.dialog.MyInviteCodeDialog;
import com.evtanix.legaladvice.zues.utils.systembar.StatusBarUtil;

import kotlin.Unit;

/**
 * 赚分页面
 */
public final class GetGradeActivity extends BaseMvpActivity<GetGradeActivity, GetGradePresenter> {

    private AppCompatTextView tvInputInviteCodeView;
    private AppCompatTextView tvShareSubTitle;
    private AppCompatTextView tvMyCode;
    private AppCompatTextView tvShareList;
    private RecyclerView taskList;
    private GetGradeTaskAdapter taskAdapter;
    /**
     * Own invite code and description, set only by a non-null updateInviteInfo; while inviteCode
     * is null or not valid text, tapping tvMyCode reloads invite info instead of opening
     * MyInviteCodeDialog.
     */
    private String inviteCode;
    private String inviteDesc;
    /**
     * The invited_* values copied from UserInviteCode; invitedCode and invitedDesc are passed to
     * InputInviteCodeDialog and stay null until invite info has arrived.
     */
    private String invitedCode;
    private String invitedDesc;
    private String invitedAt;
    private NestedScrollView scrollView;
    private ConstraintLayout titleLayout;
    private AppCompatImageView ivBack;

    @Override
    protected void initData() {
        // Tasks are requested before invite info; each call reads the presenter again and is
        // skipped when there is none.
        GetGradePresenter presenter = getPresenter();
        if (null != presenter) {
            presenter.loadTaskList();
        }
        presenter = getPresenter();
        if (null != presenter) {
            presenter.loadInviteInfo();
        }
    }

    @Override
    protected void initViews() {
        tvInputInviteCodeView = findViewById(R.id.tvInputInviteCode);
        tvShareSubTitle = findViewById(R.id.tvShareSubTitle);
        tvMyCode = findViewById(R.id.tvMyCode);
        tvShareList = findViewById(R.id.tvShareList);
        taskList = findViewById(R.id.taskList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        if (taskList != null) {
            taskList.setLayoutManager(linearLayoutManager);
        }
        GetGradePresenter presenter = getPresenter();
        // With no presenter the adapter gets a null list; refreshTaskList hands over no new list
        // and only tells this adapter to re-read its data.
        taskAdapter = new GetGradeTaskAdapter(getContext(), presenter == null ? null : presenter.getTaskList());
        if (taskList != null) {
            taskList.setAdapter(taskAdapter);
        }

        titleLayout = findViewById(R.id.titlelayout);
        if (titleLayout != null) {
            // Starts fully transparent; the scroll listener keeps the same RGB and only changes
            // alpha.
            titleLayout.setBackgroundColor(Color.argb(0, 0, 98, 251));
        }
        scrollView = findViewById(R.id.scrollView);
        ivBack = findViewById(R.id.ivBack);

        // 获取状态栏高度
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(getContext());
        // Scroll distance over which the bar fades in, 44dp plus the status bar; e.g. at density 3
        // with a 72px status bar, 132 + 72 = 204px.
        int titleHeight = DensityUtils.dpToPx(getContext(), 44f) + statusBarHeight;
        if (scrollView != null) {
            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // From titleHeight on, the bar stays opaque, so alpha never goes past 255.
                    if (scrollY >= titleHeight) {
                        //计算透明度
                        if (titleLayout != null) {
                            titleLayout.setBackgroundColor(Color.argb(255, 0, 98, 251));
                        }
                    } else {
                        // 1.0f forces float division; in int math any scrollY below titleHeight
                        // would give 0. E.g. scrollY 102 of 204 gives 0.5 * 255 = 127.5, cast down
                        // to 127.
                        int alpha = (int) ((1.0f * scrollY / titleHeight) * 255);
                        if (titleLayout != null) {
                            titleLayout.setBackgroundColor(Color.argb(alpha, 0, 98, 251));
                        }
                    }
                }
            });
        }
        bindClickListeners();
        // Posted so it runs after initViews returns; the title is pushed down by the status-bar
        // height so its content sits below the transparent status bar, and nothing happens when
        // the reported height is 0 or -1.
        ThreadUtils.post(() -> {
            if(StatusBarUtil.getStatusBarHeight(getContext())!=0 && StatusBarUtil.getStatusBarHeight(getContext())!=-1) {
                setTopPadding(StatusBarUtil.getStatusBarHeight(getContext()));
            }
        });
    }

    @Override
    protected int getStatusBarHeight() {
        // Makes the status bar transparent as a side effect of this override; the top padding
        // added in initViews keeps the title clear of it.
        StatusBarUtil.setTransparentStatusBar(this);
        return 1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_get_grade;
    }

    @Override
    public GetGradePresenter createPresenter() {
        return new GetGradePresenter();
    }

    /**
     * A null result only switches tvMyCode to the review label and leaves earlier invite fields
     * untouched; otherwise all five fields are replaced and the share subtitle is formatted with
     * inviteDesc.
     */
    public final void updateInviteInfo(UserInviteCode code) {
        if (code == null) {
            if (tvMyCode != null) {
                tvMyCode.setText(getContext().getString(R.string.str_review_invitecode));
            }
            return;
        }
        inviteCode = code.getInvite_code();
        inviteDesc = code.getInvite_desc();
        if (tvShareSubTitle != null) {
            tvShareSubTitle.setText(String.format(getContext().getString(R.string.str_share_code_des1), inviteDesc));
        }
        invitedDesc = code.getInvited_desc();
        invitedCode = code.getInvited_code();
        invitedAt = code.getInvited_at();
        if (tvMyCode != null) {
            tvMyCode.setText(getContext().getString(R.string.str_my_invitecode));
        }
    }

    public final void refreshTaskList() {
        if (taskAdapter != null) {
            taskAdapter.notifyDataSetChanged();
        }
    }

    private void bindClickListeners() {
        if (tvInputInviteCodeView != null) {
            ClickUtils.setOnSafeClick(tvInputInviteCodeView, view -> {
                BaseDialog dialog = InputInviteCodeDialog.Companion.newInstance(invitedCode, invitedDesc);
                dialog.show(getSupportFragmentManager(), "InputInviteCodeDialog");
                // Each handler returns Unit because ClickUtils.setOnSafeClick takes a Kotlin
                // function.
                return Unit.INSTANCE;
            });
        }
        if (tvMyCode != null) {
            ClickUtils.setOnSafeClick(tvMyCode, view -> {
                // Without a usable code the tap works as a retry and reloads invite info rather
                // than opening the dialog.
                if (inviteCode != null && ViewUtils.isValidText(inviteCode)) {
                    BaseDialog dialog = MyInviteCodeDialog.FACTORY.create(inviteCode, inviteDesc);
                    dialog.show(getSupportFragmentManager(), "MyInviteCodeDialog");
                } else {
                    GetGradePresenter presenter = getPresenter();
                    if (null != presenter) {
                        presenter.loadInviteInfo();
                    }
                }
                return Unit.INSTANCE;
            });
        }
        if (tvShareList != null) {
            ClickUtils.setOnSafeClick(tvShareList, view -> {
                BaseDialog dialog = InviteListDialog.FACTORY.create();
                dialog.show(getSupportFragmentManager(), "InviteListDialog");
                return Unit.INSTANCE;
            });
        }
        if (taskAdapter != null) {
            // Unlike the view clicks above, item clicks are not routed through ClickUtils; the
            // task string is submitted only when it is non-null and ViewUtils.isValidText accepts
            // it.
            taskAdapter.setItemClickListener((view, data) -> {
                // 处理列表里面item的点击回调
                if (null != data.getTask() && ViewUtils.isValidText(data.getTask())) {
                    GetGradePresenter presenter = getPresenter();
                    if (null != presenter) {
                        presenter.submitTask(data.getTask());
                    }
                }
            });
        }
        if (ivBack != null) {
            ClickUtils.setOnSafeClick(ivBack, view -> {
                finish();
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * Sets the top padding and resets the other three sides to 0.
     */
    private void setTopPadding(int height) {
        if (titleLayout != null) {
            titleLayout.setPadding(0, height, 0, 0);
        }
    }
}
