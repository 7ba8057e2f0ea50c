/*
 * Shows the chat history as a RecyclerView list of dialogues. The row whose dialogue id matches
 * the selected id gets a highlighted background. Each row can show a file header with the first
 * file's icon and name and a total file count, plus a pin icon. Click and long-click listeners are
 * held by the adapter and read when the event fires. Taps go through ViewHolderClickAction, which
 * reads the listener via the static accessors. setDialogueId changes the selection and redraws
 * every row, so only one row stays highlighted.
 */
package com.evtanix.legaladvice.view.adapter.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.chat.data.ChatHistoryData;
import com.evtanix.legaladvice.chat.data.FileListItem;
import com.evtanix.legaladvice.util.ClickUtils;
import com.evtanix.legaladvice.util.ViewUtils;
import com.evtanix.legaladvice.image.GlideImageLoader;
import com.evtanix.legaladvice.zues.widget.adapterview.OnItemClickListener;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class ChatHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<ChatHistoryData> chatHistoryList;
    private final Context context;
    private OnItemClickListener itemClickListener;
    private Function2<? super View, ? super Integer, Unit> itemLongClickListener;
    /**
     * Id of the selected dialogue, compared against each row's dialogue id while binding; starts
     * as "".
     */
    private String dialogueId;

    public ChatHistoryAdapter(List<ChatHistoryData> chatHistoryList, Context context) {
        this.chatHistoryList = chatHistoryList;
        this.context = context;
        dialogueId = "";
    }

    /**
     * Static accessors let ViewHolderClickAction read the adapter's private state from outside the
     * class.
     */
    public static final OnItemClickListener getItemClickListener(ChatHistoryAdapter adapter) {
        return adapter.itemClickListener;
    }

    public static final Function2 getItemLongClickListener(ChatHistoryAdapter adapter) {
        return adapter.itemLongClickListener;
    }

    public static final String getSelectedDialogueId(ChatHistoryAdapter adapter) {
        return adapter.dialogueId;
    }

    public final Context getContext() {
        return context;
    }

    public final String getDialogueId() {
        return dialogueId;
    }

    public final void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    public final void setItemLongClickListener(Function2<? super View, ? super Integer, Unit> itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    /**
     * A full refresh is needed because both the newly selected row and the previously selected one
     * must rebind their backgrounds.
     */
    public final void setDialogueId(String id) {
        dialogueId = id;
        notifyDataSetChanged();
    }

    /**
     * A null list gives zero rows rather than an exception.
     */
    @Override
    public int getItemCount() {
        return chatHistoryList == null ? 0 : chatHistoryList.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_chat_history
                , parent, false);
        return new ViewHolder(itemView);
    }

    /**
     * Rows with null data, or holders of another type, are left as they are.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChatHistoryData data =
                chatHistoryList == null ? null : chatHistoryList.get(position);
        if (data != null && holder instanceof ViewHolder) {
            ((ViewHolder) holder).bind(data, position);
        }

    }

    public final class ViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView tvTitle;
        private ConstraintLayout clContent;
        private ConstraintLayout llFileTitle;
        private AppCompatImageView ivFileLogo;
        private AppCompatTextView tvFileFirstName;
        private AppCompatTextView tvAllFileCount;
        private AppCompatImageView ivTopView;

        public ViewHolder(View itemView) {
            super(itemView);
            View titleView = itemView.findViewById(R.id.tvTitle);
            tvTitle = (AppCompatTextView) titleView;
            View contentView = itemView.findViewById(R.id.clContent);
            clContent = (ConstraintLayout) contentView;
            View fileTitleView = itemView.findViewById(R.id.llFileTitle);
            llFileTitle = (ConstraintLayout) fileTitleView;
            View fileLogoView = itemView.findViewById(R.id.ivFileLogo);
            ivFileLogo = (AppCompatImageView) fileLogoView;
            View fileFirstNameView = itemView.findViewById(R.id.tvFileFirstName);
            tvFileFirstName = (AppCompatTextView) fileFirstNameView;
            View allFileCountView = itemView.findViewById(R.id.tvAllFileCout);
            tvAllFileCount = (AppCompatTextView) allFileCountView;
            View topView = itemView.findViewById(R.id.ivTopView);
            ivTopView = (AppCompatImageView) topView;
        }

        @SuppressLint("StringFormatMatches")
        public final void bind(ChatHistoryData item, int position) {
            // The comparison is null-safe, so a row with no dialogue id is highlighted only if the
            // selected id is also null.
            boolean isTouched = Intrinsics.areEqual(item.getDialogue_id(), dialogueId);
            clContent.setBackgroundResource(isTouched ? R.drawable.bg_f5f5f5_8dp : R.drawable.bg_history_list);
            // The position stored here is the one from this bind, so the listener gets the index
            // as of the last bind.
            ClickUtils.setOnSafeClick(clContent, new ViewHolderClickAction(
                    ChatHistoryAdapter.this, this, position));

            // Returns true even when no long-click listener is set, so the long press is always
            // consumed.
            clContent.setOnLongClickListener(view -> handleItemLongClick(ChatHistoryAdapter.this,
                    ViewHolder.this, position, view));
            // When files are attached, the header shows the total count and the first file's icon
            // and name. The title then drops to one line to make room.
            if (!(item.getFile_list() == null || item.getFile_list().isEmpty())) {
                llFileTitle.setVisibility(View.VISIBLE);
                tvAllFileCount.setText(context == null ? null :  context.getString(R.string.str_file_all_count,item.getFile_list().size()));
                final FileListItem fileListItem = CollectionsKt.first(item.getFile_list());
                // A white colour drawable is passed along with the icon URL.
                new GlideImageLoader().loadImage(ivFileLogo
                        , fileListItem.getIcon(), ViewUtils.getDrawable(R.color.white));
                tvFileFirstName.setText(fileListItem.getFile_name());
                tvTitle.setMaxLines(1);
            } else {
                llFileTitle.setVisibility(View.GONE);
                tvTitle.setMaxLines(2);
            }

            // A missing title falls back to the str_dialogue_name string; it stays null when there
            // is no context.
            String title = item.getDialogue_title();
            if (title == null) {
                title = context == null ? null : context.getString(R.string.str_dialogue_name);
            }
            tvTitle.setText(title);
            // Only a pin status of exactly "1" shows the pin icon.
            ivTopView.setVisibility(!Intrinsics.areEqual(item.getPin_top_status(), "1") ? View.GONE : View.VISIBLE);
        }


        private static boolean handleItemLongClick(ChatHistoryAdapter adapter, ViewHolder holder,
                                         int position, View it) {

            Function2<? super View, ? super Integer, Unit> itemLongClickListener = adapter.itemLongClickListener;
            if (itemLongClickListener != null) {
                View itemView = holder.itemView;
                itemLongClickListener.invoke(itemView, Integer.valueOf(position));
            }
            return true;

        }

        /**
         * Lets ViewHolderClickAction hand the content layout, not the tapped view, to the click
         * listener.
         */
        public static final ConstraintLayout getContentLayout(ViewHolder holder) {
            return holder.clContent;
        }


    }


}
