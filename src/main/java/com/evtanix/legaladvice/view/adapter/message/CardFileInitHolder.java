/*
 * Binds a card that shows a title with parsed link spans, an optional icon and a list of entries,
 * each of which opens its scheme URL when clicked. initView must run first: it stores the context
 * and views and builds the adapter and click listener that bind later fills.
 */
package com.evtanix.legaladvice.view.adapter.message;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.chat.contract.ChatConfirmCallback;
import com.evtanix.legaladvice.chat.data.CardFileInitListMessage;
import com.evtanix.legaladvice.util.SchemeRouter;
import com.evtanix.legaladvice.util.AppUtils2;
import com.evtanix.legaladvice.util.ViewUtils;
import com.evtanix.legaladvice.widget.richtext.RichTextItem;
import com.evtanix.legaladvice.widget.richtext.LinkSpanBuilder;

import kotlin.text.StringsKt;

import java.util.ArrayList;

public final class CardFileInitHolder extends MessageSelectBinder {

    private Context context;
    private AppCompatTextView titleView;
    private AppCompatImageView iconView;
    private RecyclerView recyclerView;
    private MsgCardFileInitAdapter adapter;

    /**
     * A null message leaves the views unchanged. A non-blank title is parsed into rich text items,
     * and the text is set only when parsing yields items and the spans are appended; otherwise the
     * title view keeps its earlier text. A blank title clears it.
     */
    public final void bind(CardFileInitListMessage message) {
        if (message != null) {

            if (!AppUtils2.isBlankString(message.getTitle())) {
                ArrayList<RichTextItem> result = LinkSpanBuilder.parse(message.getTitle());
                if (result.size() > 0) {
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    boolean fillSuccess = LinkSpanBuilder.appendSpans(context, builder, result, null);
                    if (fillSuccess) {
                        TextView title = titleView;
                        if (title != null) {
                            title.setText(builder);
                        }
                    }
                }

            } else {
                TextView title = titleView;
                if (title != null) {
                    title.setText("");
                }
            }

            // A null or blank icon name hides the icon; otherwise the name is mapped to a drawable
            // resource.
            if (message.getTitle_icon() == null || StringsKt.isBlank(message.getTitle_icon())) {
                if (iconView != null) {
                    iconView.setVisibility(View.GONE);
                }
            } else {
                if (iconView != null) {
                    iconView.setVisibility(View.VISIBLE);
                }
                if (iconView != null) {
                    iconView.setImageResource(ViewUtils.getVipTabIconRes(message.getTitle_icon()));
                }
            }

            // An empty item list clears the adapter's data.
            if (!AppUtils2.isEmptyCollection(message.getItems())) {
                if (adapter != null) {
                    adapter.setMessages(message.getItems());
                }
            } else {
                if (adapter != null) {
                    adapter.setMessages(new ArrayList<>());
                }
            }
        }
    }

    /**
     * Stores the context that bind's span building and the click handler read, and gives the list
     * a linear layout and a new adapter. showAll and isSelect are passed only to bindSelect.
     */
    public final void initView(View view, Context context, boolean showAll, boolean isSelect, ChatConfirmCallback chatConfirmCallback) {
        this.context = context;
        titleView = view.findViewById(R.id.tvTitle);
        iconView = view.findViewById(R.id.ivEquity);

        recyclerView = view.findViewById(R.id.recycle);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }

        adapter = new MsgCardFileInitAdapter(context);
        // Item clicks route the entry's scheme URL through SchemeRouter, together with the confirm
        // callback given to initView.
        adapter.setListener((itemView, itemData) -> {
            SchemeRouter.openScheme(this.context, itemData.getScheme_url(), chatConfirmCallback, null, 8, null);
        });
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }

        //多选
        bindSelect(view, showAll, isSelect);
    }
}
