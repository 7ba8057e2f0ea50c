/*
 * Binds a welcome chat card: it finds the title, content and list views in the item view and fills
 * a vertical list from the message's items through MsgCardTextWelcomeAdapter. It renders the title
 * and content as rich text through LinkSpanBuilder. Tapping a list item logs a click event
 * carrying the item's type, then routes the item's scheme URL through SchemeRouter with the
 * supplied confirm callback. Selection styling comes from bindSelect in the parent binder and is
 * applied after the text is set.
 */
package com.evtanix.legaladvice.view.adapter.message;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.analytics.EventLogger;
import com.evtanix.legaladvice.chat.contract.ChatConfirmCallback;
import com.evtanix.legaladvice.chat.data.CardTextWelcomeMessage;
import com.evtanix.legaladvice.util.AppUtils2;
import com.evtanix.legaladvice.util.SchemeRouter;
import com.evtanix.legaladvice.widget.richtext.LinkSpanBuilder;
import com.evtanix.legaladvice.widget.richtext.RichTextItem;

import java.util.ArrayList;

public final class CardTextWelcomeHolder extends MessageSelectBinder {
    /**
     * Set on each bind; bindMessage uses it to build spans, and the item click handler reads it at
     * click time.
     */
    private Context mContext;
    private AppCompatTextView mTvTitle;
    private AppCompatTextView mTvContent;
    private LinearLayout mLlChange;
    private RecyclerView mRecycle;
    private MsgCardTextWelcomeAdapter adapter;

    public CardTextWelcomeHolder() {
    }

    /**
     * Each call looks up the views again and builds a new adapter, so the holder reflects only the
     * latest message. A null message passes null as the adapter's item list, and bindMessage then
     * returns without touching the text views.
     */
    public final void bind(View view, Context context, CardTextWelcomeMessage textContentInfo, boolean isShowSelected, boolean isUserAction, ChatConfirmCallback chatConfirmCallback) {
        mContext = context;
        mTvTitle = view.findViewById(R.id.tvTitle);
        mTvContent = view.findViewById(R.id.tvContent);
        mLlChange = view.findViewById(R.id.llChange);
        mRecycle = view.findViewById(R.id.recycle);

        if (mRecycle != null) {
            mRecycle.setLayoutManager(new LinearLayoutManager(context));
        }

        adapter = new MsgCardTextWelcomeAdapter(context, textContentInfo == null ? null : textContentInfo.getItems());
        // The handler reads the mContext field when the click happens rather than the context
        // passed to this call, so it uses whatever the latest bind stored. A null item type is
        // logged as an empty string.
        adapter.setOnItemClickListener((v, textContentInfo1) -> {
            String s = textContentInfo1.getType();
            EventLogger.logClick("Fazhi_da_fazhiCommu_welcome_click", s == null ? "" : s);
            SchemeRouter.openScheme(mContext, textContentInfo1.getScheme_url(), chatConfirmCallback, null, 8, null);
        });

        if (mRecycle != null) {
            mRecycle.setAdapter(adapter);
        }

        bindMessage(textContentInfo);

        //初始化候选样式
        bindSelect(view, isShowSelected, isUserAction);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Title and content follow the same steps: parse the markup into RichTextItem pieces, append
     * them as spans, and set the text only when appendSpans reports success. A blank title clears
     * the title view. A blank content hides the content view.
     */
    private void bindMessage(CardTextWelcomeMessage item) {
        if (item == null) {
            return;
        }
        if (!AppUtils2.isBlankString(item.getTitle())) {
            ArrayList<RichTextItem> list = LinkSpanBuilder.parse(item.getTitle());
            // An empty parse result, or a failed append, leaves the title view's current text in
            // place.
            if (list.size() > 0) {
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                boolean success = LinkSpanBuilder.appendSpans(mContext, spannableStringBuilder, list, null);
                if (success) {
                    if (mTvTitle != null) {
                        mTvTitle.setText(spannableStringBuilder);
                    }
                }
            }
        } else {
            if (mTvTitle != null) {
                mTvTitle.setText("");
            }
        }
        if (!AppUtils2.isBlankString(item.getContent())) {
            ArrayList<RichTextItem> list = LinkSpanBuilder.parse(item.getContent());
            if (list.size() > 0) {
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                boolean success = LinkSpanBuilder.appendSpans(mContext, spannableStringBuilder, list, null);
                if (success) {
                    if (mTvContent != null) {
                        mTvContent.setText(spannableStringBuilder);
                    }
                }
            }
            // Visibility depends only on the content being non-blank, not on whether spans were
            // built and set above. For example, non-blank content that parses to no pieces still
            // makes the view visible.
            if (mTvContent != null) {
                mTvContent.setVisibility(View.VISIBLE);
            }
        } else {
            if (mTvContent != null) {
                mTvContent.setVisibility(View.GONE);
            }
        }
    }

}
