/*
 * Shows card messages as rows of text and an icon, forwarding each row click to an
 * ItemClickListener together with the clicked message. Data enters only through setMessages, which
 * copies the items into the adapter's own list and redraws every row. The list starts empty, so
 * nothing is shown until setMessages is called. Clicks are wired per row during binding and depend
 * on whether the message carries a scheme address.
 */
package com.evtanix.legaladvice.view.adapter.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.chat.data.CardFileInitMessage;
import com.evtanix.legaladvice.util.AppUtils2;
import com.evtanix.legaladvice.image.GlideImageLoader;
import com.evtanix.legaladvice.view.adapter.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息卡片列表
 */
public final class MsgCardFileInitAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * Owned by the adapter and changed only by setMessages, so later edits to the list a caller
     * passed in do not appear here.
     */
    private final ArrayList<CardFileInitMessage> messages;
    private ItemClickListener<CardFileInitMessage> listener;

    public MsgCardFileInitAdapter(Context context) {
        super();
        this.context = context;
        this.messages = new ArrayList<>();
    }

    public final void setListener(ItemClickListener<CardFileInitMessage> listener) {
        this.listener = listener;
    }


    /**
     * 设置数据
     */
    public final void setMessages(List<CardFileInitMessage> data) {
        // A null argument keeps the current rows but still triggers a full redraw; an empty list
        // removes all rows.
        if (data != null) {
            messages.clear();
            messages.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CardFileInitMessage infos = messages.get(position);
        if (holder instanceof ItemHolder) {
            ItemHolder itemHolder = (ItemHolder) holder;
            itemHolder.bind(infos);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_list_msg_card_file_init, parent, false);
        return new ItemHolder(view);
    }

    public final class ItemHolder extends RecyclerView.ViewHolder {

        private final AppCompatTextView contentView;
        private final AppCompatImageView iconView;
        private final ConstraintLayout rootLayout;

        public ItemHolder(View view) {
            super(view);
            this.contentView = view.findViewById(R.id.tvFileInitListContent);
            this.iconView = view.findViewById(R.id.ivRightFileInit);
            this.rootLayout = view.findViewById(R.id.clAllFileInit);
        }


        public final void bind(CardFileInitMessage infos) {
            // A null message binds nothing, so the row's views and click listener stay as they
            // were.
            if (null != infos) {
                // Content and icon are each applied only when non-blank; a blank value leaves that
                // view untouched for this bind.
                if (!AppUtils2.isBlankString(infos.getContent())) {
                    contentView.setText(infos.getContent());
                }
                if (!AppUtils2.isBlankString(infos.getIcon())) {
                    // A new loader object is created on every bind, and the icon string is passed
                    // to it as the image source.
                    new GlideImageLoader().loadImage(iconView, infos.getIcon());
                }

                // Rows without a scheme address have their click listener cleared. The listener
                // reads the current adapter listener when clicked and passes the whole message.
                if (!AppUtils2.isBlankString(infos.getScheme_url())) {
                    rootLayout.setOnClickListener(v -> {
                        if (listener != null) {
                            listener.onItemClick(itemView, infos);
                        }
                    });
                } else {
                    rootLayout.setOnClickListener(null);
                }
            }
        }

    }


}
