/*
 * Binds a url message the same way text messages are bound, but with no icon and no long-press
 * copy. The message text is parsed into segments rendered as clickable link spans, and a tap on a
 * link sends its url to SchemeRouter with the confirm callback. Selection state is bound through
 * the base binder first.
 */
package com.evtanix.legaladvice.view.adapter.message;

import kotlin.Unit;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.chat.contract.ChatConfirmCallback;
import com.evtanix.legaladvice.chat.data.ChatRightUrlData;
import com.evtanix.legaladvice.chat.data.MsgContent;
import com.evtanix.legaladvice.util.AppUtils2;
import com.evtanix.legaladvice.util.SchemeRouter;
import com.evtanix.legaladvice.widget.richtext.LinkSpanBuilder;

import java.util.ArrayList;

public final class UrlMessageViewHolder extends MessageSelectBinder {

    private AppCompatTextView contentView;

    public final void bind(
            View view,
            Context context,
            ChatRightUrlData item,
            boolean isEdit,
            ChatConfirmCallback callback
    ) {
        contentView = view.findViewById(R.id.tvContent);
        // item must be non-null, since it is dereferenced here and again for its data.
        bindSelect(view, isEdit, item.isSelectable());
        MsgContent content = item.getData();
        // Null or blank content is set as it is, so the previous text does not stay in place.
        if (content == null || AppUtils2.isBlankString(content.getContent())) {
            if (contentView != null) contentView.setText(content == null ? null : content.getContent());
            return;
        }
        // When parsing yields no segments, or appendSpans returns false, the view keeps its
        // previous text and movement method.
        ArrayList links = LinkSpanBuilder.parse(content.getContent());
        if (links.size() > 0) {
            SpannableStringBuilder textBuilder = new SpannableStringBuilder();
            // Mask 8 marks the fourth parameter as defaulted in the Kotlin bridge, so the null
            // passed in that position is ignored.
            boolean success = LinkSpanBuilder.appendSpans(
                    context,
                    textBuilder,
                    links,
                    url -> { SchemeRouter.startSchemePage$default(context, url, callback, null, 8, null); return Unit.INSTANCE; }
            );
            if (success) {
                if (contentView != null) {
                    // LinkMovementMethod is what lets taps reach the clickable spans. Without it
                    // the links would show but do nothing.
                    contentView.setMovementMethod(LinkMovementMethod.getInstance());
                }
                if (contentView != null) {
                    contentView.setText(textBuilder);
                }
            }
        }
    }
}
