/*
 * Shows a bottom sheet listing identity options loaded from AppUtils.getIdentityList.
 * createContentView sets up the close button and a vertical RecyclerView backed by ListAdapter,
 * and bindData clears the shared identities list and refills it. ListAdapter and ItemHolder are
 * inner classes that read that same list and the selection listener from the dialog, so each row
 * sees current values. A tap on a row's status area reports that row's IdData without dismissing;
 * only the close button closes the dialog.
 */
package com.evtanix.legaladvice.view.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.bean.IdData;
import com.evtanix.legaladvice.util.AppUtils;
import com.evtanix.legaladvice.util.ClickUtils;
import com.evtanix.legaladvice.view.adapter.ItemClickListener;

import kotlin.Unit;

import java.util.ArrayList;

public final class SelectIdentityDialog extends BaseDialog {
    public static final Factory factory = new Factory();
    private AppCompatImageView closeView;
    private RecyclerView listView;
    /**
     * Owned by the dialog and read by the adapter for both the item count and binding, so changes
     * only appear once the adapter is notified.
     */
    private final ArrayList<IdData> identities = new ArrayList<>();
    private ItemClickListener<IdData> selectListener;
    private ListAdapter adapter;

    public final class ListAdapter extends RecyclerView.Adapter<ItemHolder> {

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            // The position indexes directly into identities, and getItemCount reads the same list,
            // so positions stay in range.
            IdData data = identities.get(position);
            holder.bind(data);
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are inflated with the dialog's host context rather than the parent's context.
            View view = LayoutInflater.from(getHostContext()).inflate(R.layout.item_dialog_select_status, parent, false);
            return new ItemHolder(view);
        }

        @Override
        public int getItemCount() {
            return identities.size();
        }

    }

    public final class ItemHolder extends RecyclerView.ViewHolder {

        private final AppCompatTextView nameView;
        private final ConstraintLayout statusLayout;

        public ItemHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tvName);
            statusLayout = view.findViewById(R.id.clIdStatus);
        }

        public final void bind(IdData data) {
            nameView.setText(data.getName());
            // The click handler is attached to the status area, not the whole row, and is replaced
            // on every bind, so recycled holders report their current data.
            ClickUtils.setOnSafeClick(statusLayout, view -> {
                if (null != selectListener) {
                    // Because ViewHolder has no getView method, this getView() is the enclosing
                    // dialog's view, not the row view.
                    selectListener.onItemClick(getView(), data);
                }
                // Returns Unit because the click callback is a Kotlin function type.
                return Unit.INSTANCE;
            });
        }
    }

    @Override
    public void bindData(View contentView) {
        super.bindData(contentView);
        // Clearing before addAll keeps repeated bindData calls from duplicating entries.
        identities.clear();
        ArrayList<IdData> statuses=AppUtils.getIdentityList();
        identities.addAll(statuses);
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_select_identity, container, false);
        closeView = contentView == null ? null : contentView.findViewById(R.id.ivClose);
        if (closeView != null) {
            closeView.setOnClickListener(
                    view -> dismissAllowingStateLoss()
            );
        }

        listView = contentView == null ? null : contentView.findViewById(R.id.statusRecy);
        if (listView != null)
            listView.setLayoutManager(new LinearLayoutManager(getHostContext()));
        if (listView != null)
            listView.setAdapter(new ListAdapter());
        return contentView;
    }

    public final void setSelectListener(ItemClickListener<IdData> listener) {
        this.selectListener = listener;
    }

    public static final class Factory {
        private Factory() {
        }

        public final SelectIdentityDialog newInstance() {
            SelectIdentityDialog dialog = new SelectIdentityDialog();
            return dialog;
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        this.applyWindowParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM, R.style.share_dialog_animation);
    }
}
