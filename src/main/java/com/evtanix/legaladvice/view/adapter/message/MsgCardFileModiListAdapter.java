/*
 * Shows a card's list of editable options and lets the user pick one, using a look chosen by one
 * adapter-wide mode string. In "show" mode rows are read-only and only the selected option is
 * highlighted. In "edit" mode each row's style decides what a tap does: "radio" marks the row
 * selected at once, and "edit" first opens an input dialog whose text replaces the row content. A
 * selection writes "selected" into the shared content object and reports the row position through
 * SelectListener. Any other mode, null included, shows plain rows that cannot be tapped.
 */
package com.evtanix.legaladvice.view.adapter.message;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.chat.data.CardFileModificationListContent;
import com.evtanix.legaladvice.util.AppUtils2;
import com.evtanix.legaladvice.util.ClickGuard;
import com.evtanix.legaladvice.util.ClickUtils;
import com.evtanix.legaladvice.util.ViewUtils;
import com.evtanix.legaladvice.view.dialog.message.MessageInputDialog;

import kotlin.text.StringsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.List;

/**
 * 消息卡片列表
 */
public final class MsgCardFileModiListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private SelectListener listener;
    /**
     * Held by reference from the constructor; clicks change these objects in place, so the
     * caller's list sees every status and content change.
     */
    private final List<CardFileModificationListContent> contents;
    /**
     * Null until setMode is called, which gives the plain fallback style; setMode redraws every
     * row because the mode affects all of them.
     */
    private String mode;

    public interface SelectListener {
        /**
         * Receives the adapter position the tapped row had when it was last bound.
         */
        void onSelected(int position);
    }

    public MsgCardFileModiListAdapter(Context context, List<CardFileModificationListContent> contents) {
        super();
        this.context = context;
        this.contents = contents;
    }

    @Override
    public int getItemCount() {
        return contents == null ? 0 : contents.size();
    }


    /**
     * 设置回调
     */
    public final void setListener(SelectListener listener) {
        this.listener = listener;
    }


    public final void setMode(String mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null entry is not bound at all.
        CardFileModificationListContent info = contents == null ? null : contents.get(position);
        if (info != null) {
            if (holder instanceof ItemHolder) {
                ItemHolder itemHolder = (ItemHolder) holder;
                itemHolder.bind(info, position);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_list_msg_card_file_select, parent, false);
        return new ItemHolder(view);
    }

    public final class ItemHolder extends RecyclerView.ViewHolder {

        private final AppCompatTextView contentView;
        private final ConstraintLayout container;
        private final AppCompatImageView statusIcon;

        public ItemHolder(View view) {
            super(view);
            this.contentView = view.findViewById(R.id.tvFileListContent);
            this.container = view.findViewById(R.id.clAllFileSelect);
            this.statusIcon = view.findViewById(R.id.ivRightFileSelect);
        }


        public final void bind(CardFileModificationListContent info, int i) {
            // Content text is set first in every mode; the branches below change only colors,
            // background, icon and whether the row can be tapped.
            bindContent(info);
            // StringsKt.equals with ignoreCase false compares case-sensitively and accepts null,
            // so a null mode matches neither branch and takes the plain style.
            if (StringsKt.equals(mode, "show", false)) {
                // 仅展示
                bindShowStyle(info);
            } else if (StringsKt.equals(mode, "edit", false)) {
                // 单选样式或者手动输入
                bindEditStyle(info);

                // A click handler is attached only for a style of exactly "radio" or "edit"; any
                // other non-blank style gets the edit colors and clickability alone.
                if (!AppUtils2.isBlankString(info.getStyle())) {
                    container.setClickable(true);
                    if (StringsKt.equals(info.getStyle(), "radio", false)) {
                        bindRadio(info, i);
                    } else if (StringsKt.equals(info.getStyle(), "edit", false)) {
                        bindEditInput(info, i);
                    }
                }
            } else {
                // Fallback style: no status icon, no taps, and the unselected background; the text
                // color is not changed here.
                statusIcon.setVisibility(View.GONE);
                container.setClickable(false);
                Drawable unSelectBackground = ViewUtils.getDrawable(R.drawable.bg_80d7e7fc_4);
                if (unSelectBackground != null) {
                    container.setBackground(unSelectBackground);
                }
            }
        }


        /**
         * 展示内容
         */
        private void bindContent(CardFileModificationListContent info) {
            if (!AppUtils2.isBlankString(info.getContent())) {
                contentView.setText(info.getContent());
            } else {
                // Cleared explicitly so a recycled row does not keep the previous item's text.
                contentView.setText("");
            }
        }


        private void bindRadio(CardFileModificationListContent info, int i) {
            // Only an exact "selected" status shows the chosen radio icon; any other value, null
            // included, shows the normal one.
            String status = info.getStatus();
            if (status != null && status.equals("selected")) {
                statusIcon.setImageResource(R.drawable.ic_msg_card_single_select);
            } else {
                statusIcon.setImageResource(R.drawable.ic_card_radio_normal);
            }
            container.setOnClickListener(v -> {
                // default click interval
                if (ClickGuard.checkClickInterval(0L, 1, null)) {
                    // Only the tapped item is marked; no other item's status is reset and no row
                    // is redrawn here, so the visible change depends on what the listener does.
                    info.setStatus("selected");
                    if (listener != null) {
                        listener.onSelected(i);
                    }
                }
            });
        }

        /**
         * 修改样式
         */
        private void bindEditStyle(CardFileModificationListContent info) {
            // Edit mode shows the status icon and makes the row tappable, and its text color and
            // background follow the selected status; a background is applied only when ViewUtils
            // returns one.
            container.setClickable(true);
            statusIcon.setVisibility(View.VISIBLE);
            if (info.getStatus() != null && info.getStatus().equals("selected")) {
                contentView.setTextColor(Color.parseColor("#396AF6"));
                Drawable selectBackground = ViewUtils.getDrawable(R.drawable.bg_msg_modlist_select);
                if (selectBackground != null) {
                    container.setBackground(selectBackground);
                }
            } else {
                contentView.setTextColor(Color.parseColor("#333333"));
                Drawable unSelectBackground = ViewUtils.getDrawable(R.drawable.bg_80d7e7fc_4);
                if (unSelectBackground != null) {
                    container.setBackground(unSelectBackground);
                }
            }
        }

        private void bindShowStyle(CardFileModificationListContent info) {
            // Show mode hides the icon and disables taps, so the rows only display which option is
            // selected.
            container.setClickable(false);
            statusIcon.setVisibility(View.GONE);
            if (info.getStatus() != null && info.getStatus().equals("selected")) {
                contentView.setTextColor(Color.parseColor("#396AF6"));
                Drawable selectBackground = ViewUtils.getDrawable(R.drawable.bg_msg_modlist_select);
                if (selectBackground != null) {
                    container.setBackground(selectBackground);
                }
            } else {
                contentView.setTextColor(Color.parseColor("#52000000"));
                Drawable unSelectBackground = ViewUtils.getDrawable(R.drawable.bg_80d7e7fc_4);
                if (unSelectBackground != null) {
                    container.setBackground(unSelectBackground);
                }
            }
        }


        private void bindEditInput(CardFileModificationListContent info, int i) {
            String status = info.getStatus();
            if (status != null && status.equals("selected")) {
                statusIcon.setImageResource(R.drawable.ic_msg_card_edit);
            } else {
                statusIcon.setImageResource(R.drawable.ic_msg_card_edit_unshow);
            }
            // The dialog opens only when the context is a FragmentActivity, because it is shown
            // through that activity's support fragment manager; otherwise the tap does nothing.
            ClickUtils.setOnSafeClick(container, new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    if (context instanceof FragmentActivity) {
                        // 编辑输入框
                        MessageInputDialog messageInputDialog = MessageInputDialog.factory.newInstance("输入您的要求", 2);
                        messageInputDialog.setCallback(new Function1<String, Unit>() {
                            @Override
                            public Unit invoke(String s) {

                                // Blank input is ignored and leaves content and status unchanged;
                                // otherwise the typed text replaces the row content and the row is
                                // marked selected before the listener runs.
                                if (!AppUtils2.isBlankString(s)) {
                                    info.setContent(s);
                                    info.setStatus("selected");
                                    if (listener != null) {
                                        listener.onSelected(i);
                                    }
                                }
                                return Unit.INSTANCE;
                            }
                        });
                        messageInputDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "dialog");
                    }
                    return Unit.INSTANCE;
                }
            });


        }


    }
}
