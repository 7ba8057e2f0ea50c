/*
 * Shows a paged list of the user's invitations in a centered dialog, with a subtitle taken from
 * the server response. Pages are fetched through LegalApi: bindData starts at page 1, and each
 * load-more request from the list view asks for the next page. Each result is appended to the
 * shared items list, which the inner adapter reads directly. The page counter is rolled back when
 * a load-more request fails or returns no list, so the same page is asked for again on the next
 * attempt.
 */
package com.evtanix.legaladvice.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.bean.UserInviteListData;
import com.evtanix.legaladvice.bean.UserInviteListItem;
import com.evtanix.legaladvice.callback.DataCallback;
import com.evtanix.legaladvice.callback.LegalApi;
import com.evtanix.legaladvice.common.utils.DensityUtils;
import com.evtanix.legaladvice.util2.ToastUtils;
import com.evtanix.legaladvice.zues.widget.adapterview.view.SwipRefreshRecyclerView;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class InviteListDialog extends BaseDialog {

    /**
     * Single shared entry point for creating the dialog; the Factory constructor is private, so
     * this is the only Factory instance.
     */
    public static final Factory FACTORY = new Factory();

    private AppCompatTextView subTitleView;
    private SwipRefreshRecyclerView inviteListView;
    private InviteListAdapter adapter;
    /**
     * Backing store for InviteListAdapter, which reads it by position; change it only on the main
     * thread, and call adapter.notifyDataSetChanged afterwards.
     */
    private ArrayList<UserInviteListItem> items = new ArrayList<>();
    /**
     * Number of the last page requested; loadList increments it before each call, so 0 means
     * nothing has been requested yet.
     */
    private int page = 0;

    public InviteListDialog() {
        super();
    }

    /**
     * Resets to page 0 so that the refresh load below asks for page 1 and replaces whatever is in
     * items.
     */
    @Override public void bindData(@Nullable final View view) {
        page = 0;
        loadList(true);
    }

    /**
     * With refresh true, a non-empty page replaces items; otherwise it is appended. For example, a
     * first call asks for page 1 with a page size of 20, and the next load-more asks for page 2;
     * if that fails, page drops back to 1.
     */
    private void loadList(boolean refresh) {
        page++;
        LegalApi
                .getInstance()
                .getInviteList(page, 20, new DataCallback<UserInviteListData>() {
                    @Override
                    protected void onData(JSONObject origin , @Nullable UserInviteListData data) {
                        // Drops the response once the dialog has been dismissed or is not showing,
                        // so no views or toasts are touched after the user has closed it.
                        Dialog dialog = InviteListDialog.this.getDialog();
                        if (dialog == null || !dialog.isShowing()) {
                            return;
                        }

                        // Kept for the error toast: the server's status_msg is shown instead of
                        // the fallback text when it is non-blank.
                        String statusMsg = null;
                        if (origin != null) {
                            statusMsg = origin.optString("status_msg", "");
                        }
                        // Only counts as handled once the list view has actually been updated
                        boolean handled = false;
                        if (data != null) {
                            if (subTitleView != null) {
                                subTitleView.setText(data.getDesc());
                            }
                            List<UserInviteListItem> list =
                                    data.getList();
                            boolean listHandled = false;
                            if (list != null) {
                                // An empty page means the end of the list, so load-more is
                                // switched off. A refresh that returns an empty list leaves the
                                // existing items in place.
                                if (!list.isEmpty()) {
                                    if (refresh) {
                                        items.clear();
                                        items.addAll(list);
                                    }
                                    else {
                                        items.addAll(list);
                                    }
                                    if (inviteListView != null) {
                                        inviteListView.setHasMoreItems(true);
                                        listHandled = true;
                                    }
                                }
                                else {
                                    if (inviteListView != null) {
                                        inviteListView.setHasMoreItems(false);
                                        listHandled = true;
                                    }
                                }
                            }
                            // Reached when the response has no list, or when the list view is
                            // missing. The load-more page is given back and paging stops, without
                            // a toast.
                            if (!listHandled) {
                                if (!refresh) {
                                    page--;
                                }
                                if (inviteListView != null) {
                                    inviteListView.setHasMoreItems(false);
                                    handled = true;
                                }
                            }
                            else {
                                handled = true;
                            }
                        }

                        // Reached when data is null, or when the list view is missing. The page is
                        // rolled back and an error toast is shown.
                        if (!handled) {
                            if (!refresh) {
                                page--;
                            }
                            if (inviteListView != null) {
                                inviteListView.setHasMoreItems(false);
                            }
                            ToastUtils.show(statusMsg == null || StringsKt.isBlank(statusMsg)
                                    ? "获取列表失败，请稍后重试" : statusMsg);
                        }

                        // Only load-more calls close the load-more indicator; the first load from
                        // bindData never started one.
                        if (!refresh) {
                            if (inviteListView != null) {
                                inviteListView.finishLoadMore();
                            }
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }

                    }

                    // Network or API failure. A load-more call gives back its page number and
                    // marks the load as failed on the list view; a refresh keeps page as it is.
                    @Override public void onFailure(int code , final String message) {
                        Dialog dialog = InviteListDialog.this.getDialog();
                        if (dialog == null || !dialog.isShowing()) {
                            return;
                        }
                        if (!refresh) {
                            page--;

                            if (inviteListView != null) {
                                inviteListView.finishLoadMore();
                            }
                            if (inviteListView != null) {
                                inviteListView.loadMoreFailed();
                            }
                        }
                        String content = "获取列表失败，请稍后重试";
                        if (message != null && !StringsKt.isBlank(message)) {
                            content = message;
                        }
                        ToastUtils.show(content);
                    }
                });
    }


    private void onLoadMore() {
        loadList(false);
    }

    @Nullable
    @Override public View createContentView(
            @NonNull final LayoutInflater inflater ,
            @Nullable final ViewGroup container ,
            @Nullable final Bundle savedInstanceState
    ) {
        // bindData writes into subTitleView, inviteListView and adapter; wherever any of them is
        // still null, the code that would update it is skipped.
        View view = inflater.inflate(R.layout.dialog_invite_list , container , false);

        subTitleView = view.findViewById(R.id.tvSubTitle);
        inviteListView = view.findViewById(R.id.inviteListView);

        if (inviteListView != null) {
            inviteListView.initialize();
        }

        if (inviteListView != null) {
            // Pull-to-refresh is turned off, so new data arrives only from the first load and from
            // load-more.
            inviteListView.setPullToRefreshEnabled(false);
        }

        if (inviteListView != null) {
            inviteListView.setLoadMoreListener(this::onLoadMore);
        }

        adapter = new InviteListAdapter();
        if (inviteListView != null) {
            inviteListView.setAdapter(adapter);
        }

        view.findViewById(R.id.tvSure).setOnClickListener(this::onSureClick);

        return view;
    }

    private void onSureClick(View view) {
        dismissAllowingStateLoss();
    }

    @Override public void onStart() {
        super.onStart();
        // Width is the first value from DensityUtils.getScreenSize times 0.75, truncated; for
        // example, 1080 gives 810. Height wraps the content.
        applyWindowParams((int) (DensityUtils.getScreenSize(getContext())[0] * 0.75), ViewGroup.LayoutParams.WRAP_CONTENT , Gravity.CENTER , R.style.alert_dialog_animation);
    }

    /**
     * Inner class, so it reads the dialog's items list directly and holds a reference to the
     * dialog.
     */
    public final class InviteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull @Override public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent , final int viewType) {
            View view = LayoutInflater.from(getHostContext()).inflate(R.layout.item_invite_list, parent, false);
            return new InviteListHolder(view);
        }

        @Override public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder , final int position) {
            if (holder instanceof InviteListHolder) {
                ((InviteListHolder) holder).bind(items.get(position));
            }
        }

        @Override public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Binds one invitation row: the invited user's id and the invitation time go into the two text
     * views, and each is skipped if the layout lacks it.
     */
    public final class InviteListHolder extends RecyclerView.ViewHolder {

        private final AppCompatTextView idView;
        private final AppCompatTextView timeView;

        public InviteListHolder(@NonNull final View itemView) {
            super(itemView);
            idView = itemView.findViewById(R.id.tvInviteId);
            timeView = itemView.findViewById(R.id.tvInviteTime);
        }

        public final void bind(UserInviteListItem data) {

            if (idView != null) {
                idView.setText(data.getUser_id());
            }
            if (timeView != null) {
                timeView.setText(data.getInvited_at());
            }
        }
    }

    public static final class Factory {
        private Factory() {
        }

        /**
         * Passes no arguments; everything shown is fetched once bindData runs.
         */
        public final InviteListDialog create() {
            InviteListDialog dialog = new InviteListDialog();
            return dialog;
        }
    }

}
