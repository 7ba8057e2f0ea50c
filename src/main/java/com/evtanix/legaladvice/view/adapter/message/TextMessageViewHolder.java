/*
 * Binds a text message. A long press copies the text, selection state comes from the base binder,
 * and the message text is parsed into segments that are rendered as clickable link spans. A tap on
 * a link sends its url to SchemeRouter with the confirm callback. When the message carries an
 * icon, the icon is shown and the first line of each paragraph is indented to leave room for it.
 */
package com.evtanix.legaladvice.view.adapter.message;

import kotlin.Unit;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.LeadingMarginSpan;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.chat.contract.ChatConfirmCallback;
import com.evtanix.legaladvice.chat.data.ChatRightTextData;
import com.evtanix.legaladvice.chat.data.MsgContent;
import com.evtanix.legaladvice.common.utils.DensityUtils;
import com.evtanix.legaladvice.util.AppUtils2;
import com.evtanix.legaladvice.util.SchemeRouter;
import com.evtanix.legaladvice.image.GlideImageLoader;
import com.evtanix.legaladvice.widget.richtext.LinkSpanBuilder;

import java.util.ArrayList;

public final class TextMessageViewHolder extends MessageSelectBinder {

    private AppCompatTextView contentView;
    private AppCompatImageView iconView;

    public final void bind(
            View view,
            Context context,
            ChatRightTextData item,
            boolean isEdit,
            ChatConfirmCallback callback
    ) {
        contentView = view.findViewById(R.id.tvContent);
        iconView = view.findViewById(R.id.ivTvIcon);

        if (contentView != null) {
            // The text is read when the press happens, so whatever is displayed then is copied.
            // Blank text is not copied, and returning true consumes the long press in both cases.
            contentView.setOnLongClickListener(v -> {
                String text = String.valueOf(contentView == null ? null : contentView.getText());
                if (!AppUtils2.isBlankString(text))
                    AppUtils2.copyText(text);
                return true;
            });
        }
        // item must be non-null, since it is dereferenced here and again for its data.
        bindSelect(view, isEdit, item.isSelectable());
        MsgContent content = item.getData();
        // Null or blank content is set as it is, so the view drops the text it showed before.
        if (content == null || AppUtils2.isBlankString(content.getContent())) {
            if (contentView != null) contentView.setText(content == null ? null : content.getContent());
            return;
        }
        // When parsing yields no segments, or appendSpans returns false, the text, movement method
        // and icon visibility all stay as the previous bind left them.
        ArrayList links = LinkSpanBuilder.parse(content.getContent());

        if (links.size() > 0) {

            SpannableStringBuilder textBuilder = new SpannableStringBuilder();
            // Mask 8 is the Kotlin default-argument bit for the fourth parameter, so the null
            // passed there is replaced by that parameter's default.
            boolean success = LinkSpanBuilder.appendSpans(
                    context,
                    textBuilder,
                    links,
                    url -> { SchemeRouter.startSchemePage$default(context, url, callback, null, 8, null); return Unit.INSTANCE; }
            );
            if (success) {
                if (contentView != null) {
                    // Without LinkMovementMethod the clickable spans would not respond to taps.
                    contentView.setMovementMethod(LinkMovementMethod.getInstance());
                }

                String icon = content.getIcon();
                if (icon != null) {
                    if (iconView != null) {
                        iconView.setVisibility(View.VISIBLE);
                    }
                    GlideImageLoader imageLoader = new GlideImageLoader();
                    imageLoader.loadImage(iconView, icon);
                    // 62dp is converted to pixels, for example 186 px at a density of 3.
                    int leftMarge = DensityUtils.dpToPx(context, 62f);
                    // Only the first line of each paragraph gets the margin, because the rest
                    // value is 0.
                    LeadingMarginSpan leadingMarginSpan = new LeadingMarginSpan.Standard(leftMarge, 0);
                    // The span covers the whole built text and is set before the text reaches the
                    // view.
                    textBuilder.setSpan(leadingMarginSpan, 0, textBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    if (iconView != null) {
                        // A null icon hides the icon view, so an icon from a recycled item does
                        // not show.
                        iconView.setVisibility(View.GONE);
                    }
                }
                if (contentView != null) {
                    contentView.setText(textBuilder);
                }
            }
        }
    }
}
