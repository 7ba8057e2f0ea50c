/*
 * Shows the chat-history panel: a header with the user's name, avatar, membership tag and expiry
 * text, above a pull-to-refresh, load-more list of past chats. Loading is left to
 * HistoryPresenter, which fills the list the adapter was built with and reports back through
 * onLoadComplete; the fragment then closes the refresh or load-more state and redraws. An edit
 * flag switches the adapter into delete mode and blocks refresh and paging while it is on. Tapping
 * outside the content panel, or the close icon, finishes the host activity with a slide animation,
 * and tapping the header opens a membership page chosen from the user's grade or organisation
 * role.
 */
package com.evtanix.legaladvice.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.bean.user.GradeInfo;
import com.evtanix.legaladvice.bean.user.OrgGradeInfo;
import com.evtanix.legaladvice.bean.user.OrgRoleInfo;
import com.evtanix.legaladvice.bean.user.UserInfo;
import com.evtanix.legaladvice.chat.data.ChatHistoryData;
import com.evtanix.legaladvice.analytics.Analytics;
import com.evtanix.legaladvice.common.thread.DelayedRunner;
import com.evtanix.legaladvice.util.ChatSender;
import com.evtanix.legaladvice.util.ClickUtils;
import com.evtanix.legaladvice.util.DrawableUtils;
import com.evtanix.legaladvice.util.UserManager;
import com.evtanix.legaladvice.util.image.AvatarLoader;
import com.evtanix.legaladvice.mvp.presenter.HistoryPresenter;
import com.evtanix.legaladvice.support.util.DensityUtil;
import com.evtanix.legaladvice.util2.ToastUtils;
import com.evtanix.legaladvice.view.adapter.main.ChatHistoryAdapter;
import com.evtanix.legaladvice.view.base.BaseMVPFragment;
import com.evtanix.legaladvice.view.dialog.AlertTwoBtnDialog;
import com.evtanix.legaladvice.zues.utils.systembar.StatusBarUtil;
import com.evtanix.legaladvice.zues.widget.adapterview.view.SwipRefreshRecyclerView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.util.List;
import java.util.Objects;

public final class HistoryFragment extends BaseMVPFragment<HistoryFragment, HistoryPresenter> {

    public static final HistoryFragmentFactory factory = new HistoryFragmentFactory();

    public static final class HistoryFragmentFactory {
        private HistoryFragmentFactory() {}

        public final HistoryFragment newInstance() {
            return new HistoryFragment();
        }
    }

    /**
     * Header row: a tap on it opens the membership page, and applyTopMargin pushes it below the
     * status bar.
     */
    private View topView;
    private AppCompatTextView userNameView;
    private AppCompatTextView expireTimeView;
    private AppCompatImageView avatarView;
    private AppCompatImageView levelTagView;
    private AppCompatImageView closeView;
    private AppCompatTextView editView;
    private SwipRefreshRecyclerView listView;
    private ChatHistoryAdapter adapter;

    /**
     * While this is true, tapping an item does not open its chat, the adapter is in delete mode,
     * and refresh and load-more are blocked. It starts out false.
     */
    private boolean editMode;

    @Override
    protected void initData() {
        // The header is filled from the cached user data, then the first page is requested with
        // loadData(true), which counts as a refresh. updateEditMode then applies the initial
        // non-edit state, which turns refresh and load-more on.
        super.initData();
        refreshUserInfo();
        HistoryPresenter presenter = getPresenter();
        if (presenter != null) {
            presenter.loadData(true);
        }

        updateEditMode();
    }

    @Override
    protected View onCreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_history, container, false);
        topView = root.findViewById(R.id.viewTop);
        userNameView = (AppCompatTextView) root.findViewById(R.id.tvUserName);
        expireTimeView = (AppCompatTextView) root.findViewById(R.id.tvExpriseTime);
        avatarView = (AppCompatImageView) root.findViewById(R.id.ivHead);
        levelTagView = (AppCompatImageView) root.findViewById(R.id.ivLevelTag);
        closeView = (AppCompatImageView) root.findViewById(R.id.ivCloseChatList);
        editView = (AppCompatTextView) root.findViewById(R.id.tvEdit);
        listView = (SwipRefreshRecyclerView) root.findViewById(R.id.historyListView);
        RecyclerView listInner = listView == null ? null : listView.getInnerRecyclerView();
        if(listInner != null) {
            // With clip-to-padding off, rows scroll through the list's padding instead of being
            // cut off at its edge.
            listInner.setClipToPadding(false);
        }
        if (listView != null) {
            listView.initialize();
        }

        HistoryPresenter presenter = getPresenter();
        // The adapter receives whatever presenter.getDataList() returns, or null if there is no
        // presenter yet. Changes the presenter makes appear on screen only through the
        // notifyDataSetChanged calls in this class.
        adapter = new ChatHistoryAdapter(presenter != null ? presenter.getDataList() : null, getHostContext());
        if (listView != null) {
            listView.setAdapter(adapter);
        }

        SwipRefreshRecyclerView list = HistoryFragment.this.listView;
        if (list != null) {
            // Both listeners go through static helpers that ignore the gesture while editMode is
            // on. This is a second guard beside updateRefreshState, which turns the list's own
            // gestures off.
            list.setPullToRefreshListener(() -> onPullRefresh(this));
        }

        list =HistoryFragment.this. listView;
        if (list != null) {
            list.setLoadMoreListener(() -> onLoadMore(this));
        }

        // The status-bar adjustment is posted instead of run inline, so it happens after this
        // method has returned the root view.
        DelayedRunner.post(() -> adjustSystemBar());
        bindListeners(root);
        return root;
    }

    private void bindListeners(View view) {
        if (view != null) {
            // historyAll is the outer area, and a tap there closes the page. clAll gets a
            // do-nothing listener so that taps on the panel itself are used up and do not close
            // it.
            ConstraintLayout allLayout = (ConstraintLayout) view.findViewById(R.id.historyAll);
            if(allLayout != null) {
                ClickUtils.setOnClick(allLayout, new Function1<View, Unit>() {
                    @Override
                    public Unit invoke(View it) {
                        onClick(it);
                        return Unit.INSTANCE;
                    }

                    public final void onClick(View it) {
                        finishWithAnim();
                    }
                });

            }
        }

        if (view != null) {
            ConstraintLayout conLayout = view.findViewById(R.id.clAll);
            if (conLayout != null) {
                ClickUtils.setOnClick(conLayout, NoOpClickListener.INSTANCE);
            }
        }

        View top = topView;
        if (top != null) {
            ClickUtils.setOnClick(top, new Function1<View, Unit>() {
                @Override
                public Unit invoke(View it) {
                    onClick(it);
                    return Unit.INSTANCE;
                }

                public final void onClick(View it) {
                    // The page type is worked out on each tap. It defaults to "vip", becomes
                    // "svip" for grade SVIP or SVIP-TRIAL, and becomes "agency" whenever an
                    // organisation role exists, whatever the grade. Example: grade "SVIP-TRIAL"
                    // with no org role opens "svip"; no GradeInfo and no org role opens "vip".
                    String level = "vip";
                    GradeInfo gradeInfo = UserManager.instance.getGradeInfo();
                    if (gradeInfo != null) {
                        String grade = gradeInfo.getGrade();
                        level = !Objects.equals(grade, "SVIP-TRIAL") && !Objects.equals(grade, "SVIP") ? "vip" : "svip";
                    }

                    String pageType = UserManager.getOrgRole() != null ? "agency" : level;
                    ChatSender sender = ChatSender.instance;
                    sender.openPage(getHostContext(), pageType);
                }
            });
        }

        AppCompatImageView img = HistoryFragment.this.closeView;
        if (img != null) {
            ClickUtils.setOnClick(img, new Function1<View, Unit>() {
                @Override
                public Unit invoke(View it) {
                    onClick(it);
                    return Unit.INSTANCE;
                }

                public final void onClick(View it) {
                    finishWithAnim();
                }
            });
        }

        AppCompatTextView editView = HistoryFragment.this.editView;
        if (editView != null) {
            ClickUtils.setOnClick(editView, new Function1<View, Unit>() {
                @Override
                public Unit invoke(View it) {
                    onClick(it);
                    return Unit.INSTANCE;
                }

                public final void onClick(View it) {
                    // Each tap flips the flag and reapplies the whole edit state, so the button
                    // label, the list's gestures and the adapter stay in step.
                    editMode = !editMode;
                    updateEditMode();
                }
            });
        }

        ChatHistoryAdapter adapter = HistoryFragment.this.adapter;
        if (adapter != null) {
            adapter.setOnItemClickListener((view1, pos) -> {
                onItemClick(view1, pos);
            });
        }

    }

    /**
     * Applies editMode to the button label (finish or edit), to refresh and paging, and to the
     * adapter, then redraws every row because each row's look depends on the flag. The edit
     * analytics event is sent only when entering edit mode; its $default call leaves the second
     * parameter at its default.
     */
    private final void updateEditMode() {
        if (editMode) {
            if (editView != null) {
                editView.setText(HistoryFragment.this.getString(R.string.finish));
            }
            Analytics.track$default("Fazhi_da_FazhiHome_historyList_edit", null, 2, null);
        } else if (editView != null) {
            editView.setText(HistoryFragment.this.getString(R.string.str_edit));
        }
        updateRefreshState();
        ChatHistoryAdapter adapter = HistoryFragment.this.adapter;
        if (adapter != null) {
            adapter.setEditMode(editMode);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Leaving edit mode sets hasMoreItems back to true whatever the last load reported, so the
     * next scroll to the bottom can ask for another page.
     */
    private void updateRefreshState() {
        if (editMode) {
            if (listView != null) {
                listView.setPullToRefreshEnabled(false);
            }

            if (listView != null) {
                listView.setHasMoreItems(false);
            }
        } else {
            if (listView != null) {
                listView.setPullToRefreshEnabled(true);
            }

            if (listView != null) {
                listView.setHasMoreItems(true);
            }
        }

    }

    @Override
    public HistoryPresenter createPresenter() {
        return new HistoryPresenter();
    }

    private void onItemClick(View view, int position) {
        ChatHistoryData data;
        List<ChatHistoryData> dataList;
        // Rows report which child view was tapped: the content area opens that chat, and the
        // delete icon asks for confirmation. Other ids are ignored, and in edit mode taps on the
        // content do nothing.
        int id = view.getId();
        if (id == R.id.clContent) {
            if (!editMode) {
                HistoryPresenter pre = HistoryFragment.this.getPresenter();
                if(pre != null && (dataList = pre.getDataList()) != null) {
                    data = dataList.get(position);
                } else {
                    data = null;
                }
                Analytics.track$default("Fazhi_da_FazhiHome_historyList_history", null, 2, null);
                ChatSender sender = ChatSender.instance;
                Context context = HistoryFragment.this.getHostContext();
                // Without a presenter or data list, openChat is called with a null dialogue id.
                sender.openChat(context, data == null ? null : data.getDialogue_id(), null);
            }
        } else if (id == R.id.ivDeleteHis) {
            showDeleteConfirm(position);
        }
    }

    /**
     * Deletion happens only after the user confirms. The item is removed by the position captured
     * at tap time, then the whole list is redrawn and a success toast is shown. The dialog goes
     * through the child fragment manager, so it is tied to this fragment.
     */
    private void showDeleteConfirm(int position) {
        AlertTwoBtnDialog dialog = AlertTwoBtnDialog.factory.create(
                DrawableUtils.getString(R.string.str_sure_delete),
                DrawableUtils.getString(R.string.str_sure_delete_history_content),
                DrawableUtils.getString(R.string.str_delete));
        dialog.setOnConfirm(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                HistoryPresenter pre = HistoryFragment.this.getPresenter();
                if (pre != null) {
                    pre.deleteItem(position);
                }
                RecyclerView.Adapter adapter = HistoryFragment.this.adapter;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                ToastUtils.show(DrawableUtils.getString(R.string.str_delete_success));
                return Unit.INSTANCE;
            }
        });
        FragmentManager fragmentManager = getChildFragmentManager();
        dialog.show(fragmentManager, "AlertTwoBtnDialog");
    }

    /**
     * Called back after each load. A refresh closes the pull indicator, updates the edit button's
     * visibility and takes isHasMore as given. A page load closes the footer and, on success,
     * records isHasMore, or on failure marks load-more as failed. isSuccess is read only for page
     * loads.
     */
    public final void onLoadComplete(boolean isRefresh, boolean isSuccess, boolean isHasMore) {
        int size;
        List<ChatHistoryData> dataList;
        if (isRefresh) {
            if (HistoryFragment.this.listView != null) {
                listView.finishRefresh();
            }
            View editView = HistoryFragment.this.editView;
            if (editView != null) {
                HistoryPresenter pre = getPresenter();
                if(pre != null && (dataList = pre.getDataList()) != null) {
                    size = dataList.size();
                } else {
                    size = 0;
                }
                // Example: a refresh that leaves 0 items gives size 0, so the edit button becomes
                // INVISIBLE and keeps its layout space; with 5 items it is VISIBLE.
                boolean isEmpty = size <= 0;

                editView.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
            }
            if (listView != null) {
                listView.setHasMoreItems(isHasMore);
            }
        } else {
            if (listView != null) {
                listView.finishLoadMore();
            }
            if (isSuccess) {
                if (listView != null) {
                    listView.setHasMoreItems(isHasMore);
                }
            } else if (listView != null) {
                listView.loadMoreFailed();
            }
        }
        // Redrawn after both kinds of load, since the presenter's list may have changed.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Fills the header in order of priority: organisation membership first, then personal grade,
     * then a prompt to open VIP. The early returns after a matched grade stop the fallback below
     * from overwriting it.
     */
    private final void refreshUserInfo() {
        UserInfo user = UserManager.currentUser;
        if (user != null) {
            TextView tvName = HistoryFragment.this.userNameView;
            if (tvName != null) {
                tvName.setText(user.getNickname());
            }
            AvatarLoader.load(avatarView, user.getAvatarUrl(), 
                    0, 
                    R.color.transparent, 
                    R.drawable.default_avator);
        }

        OrgRoleInfo orgRole = UserManager.getOrgRole();
        // orgShown is only a marker. It stays null when there is no org role or no org grade info,
        // and in that case the personal grade is shown instead.
        Unit orgShown = null;
        if (orgRole != null) {
            AppCompatImageView tagView = HistoryFragment.this.levelTagView;
            if (tagView != null) {
                tagView.setImageResource(R.drawable.ic_history_tag_org);
            }

            OrgGradeInfo orgGradeInfo = UserManager.instance.getOrgGradeInfo();
            if (orgGradeInfo != null) {
                AppCompatTextView expireView = HistoryFragment.this.expireTimeView;
                if (expireView != null) {
                    expireView.setText(this.getString(R.string.str_exprise_time_his, "机构", orgGradeInfo.getDetail()));
                }

                orgShown = Unit.INSTANCE;
            }
        }

        if (orgShown == null) {
            GradeInfo gradeInfo = UserManager.instance.getGradeInfo();
            if (gradeInfo != null) {
                String grade = gradeInfo.getGrade();
                // The hash codes only pick a branch; each branch confirms with equals, so a string
                // whose hash merely collides still falls through to the fallback. The branch for
                // hash 84989 checks "VIP", and the others check "SVIP" and "SVIP-TRIAL", which
                // share the SVIP tag and label.
                knownGrade: {
                    if (grade != null) {
                        int hash = grade.hashCode();
                        if (hash != 84989) {
                            if (hash == 2557642) {
                                if (!grade.equals("SVIP")) {
                                    break knownGrade;
                                }
                            } else if (hash != 2072343091 || !grade.equals("SVIP-TRIAL")) {
                                break knownGrade;
                            }

                            AppCompatImageView tagView = HistoryFragment.this.levelTagView;
                            if (tagView != null) {
                                tagView.setImageResource(R.drawable.ic_history_tag_svip);
                            }

                            AppCompatTextView expireView = HistoryFragment.this.expireTimeView;
                            if (expireView != null) {
                                // Trial and full SVIP show the same tag and "SVIP" label and
                                // differ only in the expiry value taken from gradeInfo.
                                expireView.setText(this.getString(R.string.str_exprise_time_his, "SVIP", gradeInfo.getExpired_at()));
                            }

                            return;
                        }

                        if (!grade.equals("VIP")) {
                            break knownGrade;
                        }

                        AppCompatImageView tagView = HistoryFragment.this.levelTagView;
                        if (tagView != null) {
                            tagView.setImageResource(R.drawable.ic_history_tag_vip);
                        }

                        AppCompatTextView expireView = HistoryFragment.this.expireTimeView;
                        if (expireView != null) {
                            expireView.setText(this.getString(R.string.str_exprise_time_his, "VIP", gradeInfo.getExpired_at()));
                        }

                        return;
                    }
                }

                // Reached for a null grade or any other string. When there is no GradeInfo at all,
                // the tag and expiry text are left as they were.
                AppCompatImageView tagView = HistoryFragment.this.levelTagView;
                if (tagView != null) {
                    tagView.setImageResource(R.color.transparent);
                }

                AppCompatTextView openVipView = HistoryFragment.this.expireTimeView;
                if (openVipView != null) {
                    openVipView.setText(this.getString(R.string.str_open_vip));
                }
            }
        }

    }

    private void finishWithAnim() {
        Activity ac = HistoryFragment.this.getActivity();
        if (ac != null) {
            // overridePendingTransition has to come right after finish() so that the chat-history
            // animation pair replaces the activity's default exit animation.
            ac.finish();
        }
        ac = HistoryFragment.this.getActivity();
        if (ac != null) {
            ac.overridePendingTransition(R.anim.chat_history_in, R.anim.chat_history_out);
        }
    }

    private void adjustSystemBar() {
        // Skipped when the status-bar height reads 0 or -1. Otherwise the header is moved down,
        // and the window is set to draw behind the status bar with dark status icons.
        if (StatusBarUtil.getStatusBarHeight(HistoryFragment.this.getHostContext()) != 0 &&
                StatusBarUtil.getStatusBarHeight(HistoryFragment.this.getHostContext()) != -1) {

            applyTopMargin();
            Activity activity = getActivity();
            Window window = activity == null ? null : activity.getWindow();

            if(window != null) {
                View view = window.getDecorView();
                if (view != null) {
                    view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                }
            }
        }
    }

    private final void applyTopMargin() {
        // Top margin = status-bar height + 18dp; for example, a 72px bar plus 18dp converted to
        // 54px gives 126px. It is applied only when the header's params are ConstraintLayout
        // params, and setMargins also resets the left, right and bottom margins to 0.
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(getHostContext());
        ViewGroup.LayoutParams params =
                topView == null ? null : (topView.getLayoutParams());
        ConstraintLayout.LayoutParams layoutParams = null;
        if(params instanceof ConstraintLayout.LayoutParams) {
            layoutParams = (ConstraintLayout.LayoutParams) params;
        }

        if(layoutParams != null) {
            // Keep the top bar clear of the status bar
            layoutParams.setMargins(0, statusBarHeight + DensityUtil.dp2px(getHostContext(), 18.0F), 0, 0);
        }

        if(layoutParams != null && topView != null) {
            topView.setLayoutParams(layoutParams);
        }
    }


    /**
     * Pull-to-refresh reloads from the first page (true) and is ignored in edit mode.
     */
    private static void onPullRefresh(HistoryFragment fragment) {
        if (!fragment.editMode) {
            HistoryPresenter presenter = fragment.getPresenter();
            if (presenter != null) {
                presenter.loadData(true);
            }

        }
    }

    /**
     * Load-more asks for the next page (false) and is also ignored in edit mode.
     */
    private static void onLoadMore(HistoryFragment fragment) {
        if (!fragment.editMode) {
            HistoryPresenter presenter = fragment.getPresenter();
            if (presenter != null) {
                presenter.loadData(false);
            }

        }
    }
}
