/*
 * Shows the signed-in user's chat history as a swipe-refresh list under a header that reflects the
 * user's membership or organization, and lets the user open, pin, rename or delete entries.
 * createView finds the views, builds a ChatHistoryAdapter from the presenter's history list and
 * binds every click handler; onInitData then fills the header and asks the presenter for the first
 * load. The presenter reports back through onLoadFinished, notifyItemUpdated and startRefresh.
 * Adapter positions index straight into the presenter's history list, so the list order and the
 * adapter order must match. A long press opens a popup whose actions go to the presenter or open
 * the rename and delete dialogs.
 */
package com.evtanix.legaladvice.view.fragment.history;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.analytics.EventLogger;
import com.evtanix.legaladvice.bean.user.GradeInfo;
import com.evtanix.legaladvice.bean.user.OrgGradeInfo;
import com.evtanix.legaladvice.bean.user.OrgRoleInfo;
import com.evtanix.legaladvice.bean.user.UserInfo;
import com.evtanix.legaladvice.chat.data.ChatHistoryData;
import com.evtanix.legaladvice.common.utils.DensityUtils;
import com.evtanix.legaladvice.util2.ToastUtils;
import com.evtanix.legaladvice.conversation.presenter.HistoryPresenter;
import com.evtanix.legaladvice.core.thread.ThreadUtils;
import com.evtanix.legaladvice.permission.PermissionCallback;
import com.evtanix.legaladvice.permission.PermissionType;
import com.evtanix.legaladvice.permission.PermissionUtils;
import com.evtanix.legaladvice.scan.QrCodeActivity;
import com.evtanix.legaladvice.util.ClickUtils;
import com.evtanix.legaladvice.util.LoginHelper;
import com.evtanix.legaladvice.util.SchemeRouter;
import com.evtanix.legaladvice.util.UserSession;
import com.evtanix.legaladvice.util.ViewUtils;
import com.evtanix.legaladvice.image.ImageLoadHelper;
import com.evtanix.legaladvice.view.activity.history.HistorySearchActivity;
import com.evtanix.legaladvice.view.adapter.main.ChatHistoryAdapter;
import com.evtanix.legaladvice.view.base.BaseMVPFragment;
import com.evtanix.legaladvice.view.dialog.AlertTwoBtnDialog;
import com.evtanix.legaladvice.view.dialog.RenameHistoryDialog;
import com.evtanix.legaladvice.zues.utils.systembar.StatusBarUtil;
import com.evtanix.legaladvice.zues.widget.adapterview.view.SwipRefreshRecyclerView;
import com.evtanix.permission.requester.PermissionResult;

import java.util.Optional;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

/**
 * 历史记录Fragment
 */
public final class HistoryFragment extends BaseMVPFragment<HistoryFragment, HistoryPresenter> {

    /**
     * Shared factory object; its create() returns a new fragment with no arguments.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * Header container: its top margin is pushed below the status bar, and tapping it opens a
     * membership web page chosen by grade and organization role.
     */
    private View topView;
    private AppCompatTextView userNameView;
    private AppCompatTextView expiryTimeView;
    private AppCompatImageView avatarView;
    private AppCompatImageView levelTagView;
    private AppCompatImageView scanView;
    private AppCompatImageView searchIcon;
    /**
     * Swipe-refresh list wrapper. Pull-to-refresh and load-more both call the presenter, and
     * onLoadFinished stops whichever indicator is running.
     */
    private SwipRefreshRecyclerView historyListView;

    /**
     * Created in createView before bindListeners runs. The click and long-press handlers write the
     * selected dialogue id into it so the chosen row can be marked.
     */
    private ChatHistoryAdapter adapter;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_history, container, false);

        // Each lookup may return null, so every later use of these fields is null-checked rather
        // than assumed.
        topView = root.findViewById(R.id.viewTop);
        userNameView = root.findViewById(R.id.tvUserName);
        expiryTimeView = root.findViewById(R.id.tvExpriseTime);
        avatarView = root.findViewById(R.id.ivHead);
        levelTagView = root.findViewById(R.id.ivLevelTag);
        scanView = root.findViewById(R.id.ivScan);
        // The scan icon starts hidden and is shown again only when updateUserHeader finds user
        // info in the session.
        if (scanView != null) {
            scanView.setVisibility(View.GONE);
        }
        searchIcon = root.findViewById(R.id.icSearch);
        historyListView = root.findViewById(R.id.historyListView);

        RecyclerView innerRecyclerView = historyListView == null ? null : historyListView.getInnerRecyclerView();
        if (innerRecyclerView != null) {
            // Turning off clipping lets rows draw into the recycler's padding while scrolling,
            // instead of being cut off at the padded edge.
            innerRecyclerView.setClipToPadding(false);
        }
        if (historyListView != null) {
            historyListView.initialize();
        }

        // With no presenter the adapter gets a null list. Later position lookups also check the
        // presenter for null.
        adapter = new ChatHistoryAdapter(getPresenter() == null ? null : getPresenter().getHistories(), getHostActivity());
        if (historyListView != null) {
            historyListView.setAdapter(adapter);
        }
        if (historyListView != null) {
            // Pull-to-refresh passes true to loadHistory, as initial load and startRefresh do,
            // while load-more passes false.
            historyListView.setPullToRefreshListener(() -> onPullRefresh(this));
        }
        if (historyListView != null) {
            historyListView.setLoadMoreListener(() -> onLoadMore(this));
        }

        ThreadUtils.post(() -> adjustStatusBar(this));
        // Must run after the adapter is created, because bindListeners attaches the item click
        // handlers only when adapter is non-null.
        bindListeners(root);

        return root;
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        // The header is filled from the cached session before any history request is sent, so it
        // does not wait on the network.
        updateUserHeader();
        HistoryPresenter presenter = getPresenter();
        if (presenter != null) {
            presenter.loadHistory(true);
        }
    }

    @Override
    public HistoryPresenter createPresenter() {
        return new HistoryPresenter();
    }

    /**
     * Organization membership wins over personal grade. With an org role and org grade info, the
     * org tag and org detail are shown and the method returns early. With an org role but no org
     * grade info, the org tag is set and then overwritten by the personal-grade switch below. With
     * no grade info at all, the tag and expiry text keep whatever they already showed.
     */
    private void updateUserHeader() {
        UserInfo userInfo = UserSession.userInfo;
        if (userInfo != null) {
            if (userNameView != null) {
                userNameView.setText(userInfo.getNickname());
            }
            ImageLoadHelper.loadImageWithCookies(
                    avatarView,
                    userInfo.getAvatarUrl(),
                    0,
                    R.color.transparent,
                    R.drawable.default_avator
            );
            if (scanView != null) {
                scanView.setVisibility(View.VISIBLE);
            }
        }

        OrgRoleInfo orgRoleInfo = UserSession.getOrgRoleInfo();
        if (orgRoleInfo != null) {
            if (levelTagView != null) {
                levelTagView.setImageResource(R.drawable.ic_history_tag_org);
            }
            OrgGradeInfo orgGradeInfo = UserSession.INSTANCE.getOrgGradeInfo();
            if (orgGradeInfo != null) {
                if (expiryTimeView != null) {
                    expiryTimeView.setText(getString(R.string.str_exprise_time_his, orgGradeInfo.getDetail()));
                }
                return;
            }
        }

        GradeInfo gradeInfo = UserSession.INSTANCE.getGradeInfo();
        if (gradeInfo != null) {
            String grade = gradeInfo.getGrade();
            // A null grade becomes the empty string because switching on a null String throws
            // NullPointerException. The empty string then falls into the default branch.
            switch (grade == null ? "" : grade) {
                case "VIP":
                    if (levelTagView != null) {
                        levelTagView.setImageResource(R.drawable.ic_history_tag_vip);
                    }
                    if (expiryTimeView != null) {
                        expiryTimeView.setText(getString(R.string.str_exprise_time_his, gradeInfo.getExpired_at()));
                    }
                    break;
                case "SVIP":
                // Full SVIP and the SVIP trial share the same tag and both show the grade's expiry
                // date.
                case "SVIP-TRIAL":
                    if (levelTagView != null) {
                        levelTagView.setImageResource(R.drawable.ic_history_tag_svip);
                    }
                    if (expiryTimeView != null) {
                        expiryTimeView.setText(getString(R.string.str_exprise_time_his, gradeInfo.getExpired_at()));
                    }
                    break;
                default:
                    // Any unrecognised grade, including a missing one, clears the tag image and
                    // shows the open-membership prompt instead of an expiry date.
                    if (levelTagView != null) {
                        levelTagView.setImageResource(R.color.transparent);
                    }
                    if (expiryTimeView != null) {
                        expiryTimeView.setText(getString(R.string.str_open_vip));
                    }
                    break;
            }
        }
    }

    private void bindListeners(View root) {
        if (root != null) {
            ConstraintLayout allRoot = root.findViewById(R.id.historyAll);
            if (allRoot != null) {
                // Tapping the outer historyAll area closes the host activity with the history
                // slide animation.
                ClickUtils.setOnSafeClick(allRoot, view -> {
                    finishWithAnimation();
                    return Unit.INSTANCE;
                });
            }
        }

        if (root != null) {
            ConstraintLayout clAll = root.findViewById(R.id.clAll);
            if (clAll != null) {
                // Gives clAll a click handler that does nothing, so taps on it are taken and cause
                // no action.
                ClickUtils.setOnSafeClick(clAll, NoOpClickListener.instance);
            }
        }

        if (topView != null) {
            // The page type starts as "vip", becomes "svip" for an SVIP or SVIP-TRIAL grade, and
            // is replaced by "agency" whenever an org role exists. For example, an SVIP user who
            // belongs to an organization opens the "agency" page.
            ClickUtils.setOnSafeClick(topView, it -> {
                String type = "vip";
                GradeInfo gradeInfo = UserSession.INSTANCE.getGradeInfo();
                if (gradeInfo != null) {
                    String grade = gradeInfo.getGrade();
                    if ("SVIP-TRIAL".equals(grade) || "SVIP".equals(grade)) {
                        type = "svip";
                    }
                }
                if (UserSession.getOrgRoleInfo() != null) {
                    type = "agency";
                }
                SchemeRouter.INSTANCE.openWebPageWithType(getHostActivity(), type);
                return Unit.INSTANCE;
            });
        }

        if (scanView != null) {
            ClickUtils.setOnSafeClick(scanView, v -> {
                // Logged-out users go to the login screen and never see the camera permission
                // request.
                if (!LoginHelper.isLoggedIn()) {
                    LoginHelper.startLoginActivity(getHostActivity(), null);
                    return Unit.INSTANCE;
                }
                PermissionType[] permissionTypes = new PermissionType[]{PermissionType.CAMERA};
                // Asks for the camera permission with an explanatory dialog.
                // CameraPermissionCallback opens the QR scanner only if every requested permission
                // is granted.
                PermissionUtils.requestPermissions(
                        getActivity(),
                        new CameraPermissionCallback(this),
                        getString(R.string.camera_permission_dialog_title_text),
                        getString(R.string.camera_permission_dialog_content_text),
                        permissionTypes);
                return Unit.INSTANCE;
            });
        }

        if (searchIcon != null) {
            ClickUtils.setOnSafeClick(searchIcon, v -> {
                Intent intent = new Intent(getActivity(), HistorySearchActivity.class);
                startActivity(intent);
                return Unit.INSTANCE;
            });
        }

        if (adapter != null) {
            adapter.setItemClickListener((view, position) -> onItemClicked(this, view, position));
        }

        if (adapter != null) {
            // The popup opens before the new selection is written. This lets showItemPopup capture
            // the previous dialogue id, which its dismiss listener restores. Reversing these two
            // steps would make the popup restore the long-pressed item instead.
            adapter.setItemLongClickListener((itemView, position) -> {
                HistoryFragment.showItemOptions(this, itemView, position);
                // A missing presenter or list gives a null entry, which is written to the adapter
                // as an empty dialogue id.
                ChatHistoryData historyData = getPresenter() == null || getPresenter().getHistories() == null
                        ? null
                        : getPresenter().getHistories().get(position);
                if (adapter != null) {
                    adapter.setDialogueId(Optional.ofNullable(historyData)
                            .map(ChatHistoryData::getDialogue_id)
                            .orElse(""));
                }
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * 下拉刷新触发
     */
    private static final void onPullRefresh(HistoryFragment fragment) {
        // Passes true, the same flag used on initial load and by startRefresh.
        HistoryPresenter presenter = fragment.getPresenter();
        if (presenter != null) {
            presenter.loadHistory(true);
        }
    }

    /**
     * 加载更多触发
     */
    private static final void onLoadMore(HistoryFragment fragment) {
        // Passes false, so the presenter is asked for more items; the outcome comes back through
        // onLoadFinished with isRefresh false.
        HistoryPresenter presenter = fragment.getPresenter();
        if (presenter != null) {
            presenter.loadHistory(false);
        }
    }

    private static final void adjustStatusBar(HistoryFragment fragment) {
        // A height of 0 or -1 is taken as unavailable, and then neither the margin nor the system
        // UI flags are changed.
        if (StatusBarUtil.getStatusBarHeight(fragment.getHostActivity()) != 0
                && StatusBarUtil.getStatusBarHeight(fragment.getHostActivity()) != -1) {
            fragment.applyStatusBarPadding();
            Activity activity = fragment.getActivity();
            View decorView = activity == null || activity.getWindow() == null
                    ? null
                    : activity.getWindow().getDecorView();
            if (decorView != null) {
                // These flags let the layout extend behind the status bar and ask for dark status
                // bar icons. This is why topView needs the extra top margin set in
                // applyStatusBarPadding.
                decorView.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
    }

    /**
     * Works only when topView's layout params are ConstraintLayout.LayoutParams; any other params
     * type leaves the view unchanged. Top margin = status bar height + 18dp, for example 72px +
     * 54px (density 3.0) = 126px. Left, right and bottom margins are reset to 0.
     */
    private void applyStatusBarPadding() {
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(getHostActivity());
        ViewGroup.LayoutParams layoutParams = topView == null ? null : topView.getLayoutParams();
        ViewGroup.MarginLayoutParams marginLayoutParams =
                layoutParams instanceof ConstraintLayout.LayoutParams
                        ? (ConstraintLayout.LayoutParams) layoutParams
                        : null;

        if (marginLayoutParams != null) {
            marginLayoutParams.setMargins(
                    0,
                    statusBarHeight + DensityUtils.dp2px(getHostActivity(), 18.0f),
                    0,
                    0);
        }
        if (marginLayoutParams != null && topView != null) {
            // The params are set back on the view so the changed margin takes effect in layout.
            topView.setLayoutParams(marginLayoutParams);
        }
    }

    @SuppressLint("MissingInflatedId")
    private void showItemPopup(View anchor, int position) {
        // Read before the long-press handler overwrites the adapter's selection, so closing the
        // popup can put the earlier selection back. A null id becomes "".
        final String previousSelectedDialogueId = Optional.ofNullable(adapter == null ? null : adapter.getDialogueId()).orElse("");
        // 1. 加载弹窗布局
        LayoutInflater inflater = LayoutInflater.from(getHostActivity());
        View popupView = inflater.inflate(R.layout.popup_history_option, null);

        // 2. 创建PopupWindow
        PopupWindow popupWindow = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true // 可获取焦点，点击外部可关闭
        );

        // Looks up the entry at the pressed position. A null presenter, null list or null entry
        // leaves selectedData null, so the pin text defaults to "pin" and the toggle sends "1".
        ChatHistoryData selectedData = Optional.ofNullable(getPresenter() == null ? null : getPresenter().getHistories())
                .map(it -> it.get(position))
                .orElse(null);

        // 3. 设置弹窗内“置顶”文本状态
        AppCompatTextView tvTop = popupView.findViewById(R.id.tvTop);
        AppCompatImageView img = popupView.findViewById(R.id.ivTop);
        // A pin status of exactly "1" means the entry is pinned, so the popup offers to unpin it.
        // Any other value, or none, offers to pin.
        tvTop.setText(Optional.ofNullable(selectedData)
                .map(ChatHistoryData::getPin_top_status)
                .filter(it -> it.equals("1"))
                .map(it -> getString(R.string.str_cancel_top))
                .orElse(getString(R.string.str_top)));
        img.setImageResource(Optional.ofNullable(selectedData)
                .map(ChatHistoryData::getPin_top_status)
                .filter(it -> it.equals("1"))
                .map(it -> R.drawable.ic_cancel_top)
                .orElse(R.drawable.ic_zhiding));

        // Outside touches dismiss the popup and so also fire the dismiss listener that restores
        // the selection.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(ViewUtils.getDrawable(R.drawable.ic_bg_pop_opera_history));

        // 弹窗关闭时恢复之前选中的对话
        popupWindow.setOnDismissListener(() -> {
            if (adapter != null) {
                adapter.setDialogueId(previousSelectedDialogueId);
            }
        });

        // 5. 弹窗按钮点击事件
        LinearLayout llTop = popupView.findViewById(R.id.llTop);
        llTop.setOnClickListener(it -> {
            // Dismissing first restores the earlier selection before the pin request is sent.
            popupWindow.dismiss();
            if (getPresenter() != null) {
                // Toggles the pin state: a current status of "1" sends "0", and anything else,
                // including a missing entry, sends "1". A missing entry also sends a null dialogue
                // id.
                getPresenter().saveChatRecord(Optional.ofNullable(selectedData)
                                .map(ChatHistoryData::getDialogue_id)
                                .orElse(null),
                        Optional.ofNullable(selectedData)
                                .map(ChatHistoryData::getPin_top_status)
                                .filter(ss -> ss.equals("1"))
                                .map(ss -> "0")
                                .orElse("1")
                );
            }
        });

        // 重命名按钮：关闭弹窗 + 弹出重命名弹窗
        LinearLayout llRename = popupView.findViewById(R.id.llRename);
        llRename.setOnClickListener(it -> {
            popupWindow.dismiss();
            // The same position is passed on, so the rename dialog acts on the row that was
            // long-pressed.
            showRenameDialog(position);
        });

        // 删除按钮：关闭弹窗 + 弹出删除确认弹窗
        LinearLayout llDelete = popupView.findViewById(R.id.llDelete);
        llDelete.setOnClickListener(it -> {
            popupWindow.dismiss();
            showDeleteConfirm(position);
        });

        // Places the popup just below the anchor and 8dp to the left of it. For example, an anchor
        // at screen (40, 300) with height 120 puts the popup's top-left at (40 - 8dp, 420).
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1] + anchor.getHeight();
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x - DensityUtils.dp2px(getHostActivity(), 8), y);
    }

    /**
     * Static bridge so code outside the instance can close the screen with the same animation.
     */
    public static final void navigateBack(HistoryFragment fragment) {
        fragment.finishWithAnimation();
    }

    public static final ChatHistoryAdapter getAdapter(HistoryFragment $this) {
        return $this.adapter;
    }

    public static final Context getHostContext(HistoryFragment fragment) {
        return fragment.getHostActivity();
    }

    /**
     * Static bridge used by the long-press handler to open the item popup.
     */
    public static final void showItemOptions(HistoryFragment fragment, View view, int position) {
        fragment.showItemPopup(view, position);
    }

    /**
     * Calls finish() and then overridePendingTransition on the same activity. The transition has
     * to be set straight after finish() to replace the default exit animation.
     */
    private final void finishWithAnimation() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
        Activity activityAfter = getActivity();
        if (activityAfter != null) {
            activityAfter.overridePendingTransition(
                    R.anim.chat_history_in,
                    R.anim.chat_history_out);
        }
    }

    /**
     * After the user confirms, the presenter deletes the entry at this position and the whole list
     * is redrawn. The success toast is shown even when there is no presenter.
     */
    private final void showDeleteConfirm(int position) {
        AlertTwoBtnDialog alertDialog = AlertTwoBtnDialog.companion.newInstance(
                ViewUtils.getString(R.string.str_sure_delete),
                ViewUtils.getString(R.string.str_sure_delete_history_content),
                ViewUtils.getString(R.string.str_delete));

        alertDialog.setOnSure(() -> {
            HistoryPresenter presenter = getPresenter();
            if (presenter != null) {
                presenter.deleteHistory(position);
            }
            if (getAdapter(HistoryFragment.this) != null) {
                getAdapter(HistoryFragment.this).notifyDataSetChanged();
            }
            ToastUtils.show(ViewUtils.getString(R.string.str_delete_success));
            return Unit.INSTANCE;
        });

        FragmentManager childFragmentManager = getChildFragmentManager();
        alertDialog.show(childFragmentManager, "AlertTwoBtnDialog");
    }

    private final void showRenameDialog(int position) {
        // Uses the current title of the entry at this position as the dialog's starting text, or
        // "" if the entry or its title is missing.
        String historyTitle = Optional.ofNullable(getPresenter() == null
                        ? null
                        : getPresenter().getHistories())
                .map(it -> it.get(position))
                .map(ChatHistoryData::getDialogue_title)
                .orElse("");

        // Only the first 20 characters are used to prefill the dialog; for example, a 27-character
        // title is cut to 20.
        if (historyTitle.length() > 20) {
            historyTitle = historyTitle.substring(0, 20);
        }

        RenameHistoryDialog dialog = RenameHistoryDialog.factory.newInstance(historyTitle);
        // Sends the position and the new name to the presenter. This fragment only refreshes the
        // row later, when notifyItemUpdated is called.
        dialog.setRenameListener(newName -> {
            HistoryPresenter presenter = getPresenter();
            if (presenter != null) {
                presenter.renameHistory(position, newName);
            }
            return Unit.INSTANCE;
        });
        FragmentManager childFragmentManager = getChildFragmentManager();
        dialog.show(childFragmentManager, "RenameHistoryDialog");
    }

    private static final void onItemClicked(HistoryFragment fragment, View view, int position) {
        // Only taps on the clContent view open a conversation; taps on any other view inside the
        // row are ignored.
        if (view.getId() == R.id.clContent) {
            ChatHistoryData historyData = fragment.getPresenter() == null || fragment.getPresenter().getHistories() == null
                    ? null
                    : fragment.getPresenter().getHistories().get(position);
            if (fragment.adapter != null) {
                // Marks the tapped entry as selected in the adapter before leaving, using "" when
                // the entry cannot be found.
                fragment.adapter.setDialogueId(Optional.ofNullable(historyData)
                        .map(ChatHistoryData::getDialogue_id)
                        .orElse(""));
            }
            EventLogger.trackEvent("Fazhi_da_FazhiHome_historyList_history", null, 2, null);
            // Opens the conversation for the entry's dialogue id. If no entry is found, null is
            // passed.
            SchemeRouter.INSTANCE.openConversationPage(
                    fragment.getHostActivity(),
                    Optional.ofNullable(historyData)
                            .map(ChatHistoryData::getDialogue_id)
                            .orElse(null),
                    null);
        }
    }

    /**
     * Scrolls to the top and shows the refresh indicator before asking the presenter to load
     * again. onLoadFinished later stops the indicator.
     */
    public void startRefresh() {
        if (historyListView != null) {
            historyListView.scrollToPosition(0);
        }
        if (historyListView != null) {
            historyListView.setRefreshing(true);
        }

        HistoryPresenter presenter = getPresenter();
        if (presenter != null) {
            presenter.loadHistory(true);
        }
    }

    /**
     * Redraws only the row at this position and then shows a fixed success toast, even if there is
     * no adapter.
     */
    public void notifyItemUpdated(int position) {
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
        ToastUtils.show("修改成功");
    }

    /**
     * When isRefresh is true, the refresh indicator stops and hasMoreItems is applied. Otherwise
     * the load-more indicator stops, and hasMoreItems is applied only if append is true. With
     * append false, for example, the list shows its no-more-data state and hasMoreItems is
     * ignored. In every case the whole adapter is redrawn at the end.
     */
    public void onLoadFinished(boolean isRefresh, boolean append, boolean hasMoreItems) {
        if (isRefresh) {
            if (historyListView != null) {
                historyListView.finishRefresh();
            }
            if (historyListView != null) {
                historyListView.setHasMoreItems(hasMoreItems);
            }
        } else {
            if (historyListView != null) {
                historyListView.finishLoadMore();
            }
            if (append) {
                if (historyListView != null) {
                    historyListView.setHasMoreItems(hasMoreItems);
                }
            } else {
                if (historyListView != null) {
                    historyListView.showNoMoreData();
                }
            }
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 不做任何处理的点击回调
     */
    static final class NoOpClickListener extends Lambda<Unit> implements Function1<View, Unit> {
        /**
         * A single shared instance; it holds no state, so one instance serves every registration.
         */
        public static final NoOpClickListener instance = new NoOpClickListener();

        NoOpClickListener() {
            super(1);
        }

        @Override
        public Unit invoke(View view) {
            return Unit.INSTANCE;
        }
    }

    /**
     * Keeps the fragment so it can start the QR scanner once all requested permissions come back
     * granted. Denial does nothing.
     */
    public static final class CameraPermissionCallback implements PermissionCallback {
        private final HistoryFragment fragment;

        CameraPermissionCallback(HistoryFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onResult(PermissionResult permissionResult) {
            if (permissionResult.isAllGranted()) {
                fragment.startActivity(new Intent(fragment.getActivity(), QrCodeActivity.class));
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public final HistoryFragment create() {
            return new HistoryFragment();
        }

        /**
         * Kotlin-style marker constructor: the argument is ignored and construction goes to the
         * private constructor.
         */
        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
