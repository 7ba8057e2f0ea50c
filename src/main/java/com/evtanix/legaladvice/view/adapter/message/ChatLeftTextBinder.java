/*
 * Binds a plain-text reply on the left side of the chat. It takes the row's content and bottom-bar
 * views, sets up the share checkbox, and shows the message text with tappable links when any are
 * found. It then sizes the content box and passes the message's component to the inherited
 * bottom-bar update. Link taps go to the scheme router with the confirm callback given to bind,
 * and the copy action copies whatever the text view currently shows, spanned or plain.
 */
package com.evtanix.legaladvice.view.adapter.message;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.analytics.EventLogger;
import com.evtanix.legaladvice.chat.contract.ChatConfirmCallback;
import com.evtanix.legaladvice.chat.data.ChatLeftTextData;
import com.evtanix.legaladvice.chat.data.MsgBottomConfig;
import com.evtanix.legaladvice.chat.data.MsgContent;
import com.evtanix.legaladvice.util.AppUtils2;
import com.evtanix.legaladvice.util.SchemeRouter;
import com.evtanix.legaladvice.widget.richtext.LinkSpanBuilder;
import com.evtanix.legaladvice.widget.message.MessageBottomConfigView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.ArrayList;

public final class ChatLeftTextBinder extends MessageSelectBinder {
    private LinearLayout contentLayout;
    private AppCompatTextView contentView;

    /**
     * view, context and item must be non-null, and the Kotlin checks throw otherwise; the callback
     * and bottomAction may be null. If canRegenerate is false, the component's regenerate flag is
     * cleared before the bar is built.
     */
    public final void bind(View view, final Context context, ChatLeftTextData item, boolean canRegenerate, boolean shareSelectable, final ChatConfirmCallback chatConfirmCallback, Function0<Unit> bottomAction) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(item, "item");
        this.contentView = (AppCompatTextView) view.findViewById(R.id.tvContent);
        this.contentLayout = (LinearLayout) view.findViewById(R.id.llContent);
        LinearLayout linearLayout = this.contentLayout;
        // The layout params are read once here, changed below, and then written back with
        // setLayoutParams so the new size takes effect.
        ViewGroup.LayoutParams layoutParams = linearLayout == null ? null : linearLayout.getLayoutParams();
        // The bottom bar view is stored in the inherited holder first, because updateBottomConfig
        // at the end works on it.
        setBottomConfigView((MessageBottomConfigView) view.findViewById(R.id.msgBtomConfig));
        bindSelect(view, shareSelectable, item.isSelectable());
        MsgContent data = item.getData();
        // The plain content is set first; it is replaced by the spanned text when it contains at
        // least one parsed link and the spans apply.
        AppCompatTextView plainTextView = this.contentView;
        if (plainTextView != null) {
            plainTextView.setText(data == null ? null : data.getContent());
        }
        if (data != null && !AppUtils2.isBlankString(data.getContent())) {
            // An empty result from parse leaves the plain text in place.
            final ArrayList links = LinkSpanBuilder.parse(data.getContent());
            if (links.size() > 0) {
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                // appendSpans fills the builder, and the spanned text replaces the plain text only
                // when it returns true; each tapped link string goes to openLink.
                if (LinkSpanBuilder.appendSpans(context, spannableStringBuilder, links, s -> { openLink(context, chatConfirmCallback, s); return Unit.INSTANCE; })) {
                    AppCompatTextView appCompatTextView = this.contentView;
                    if (appCompatTextView != null) {
                        // The clickable spans only receive taps once LinkMovementMethod is set on
                        // the view.
                        appCompatTextView.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                    AppCompatTextView appCompatTextView2 = this.contentView;
                    if (appCompatTextView2 != null) {
                        appCompatTextView2.setText(spannableStringBuilder);
                    }
                }
            }
        }
        // With no component the box wraps its text (-2 is WRAP_CONTENT). With a component it spans
        // the full width (-1 is MATCH_PARENT). The height wraps in both cases.
        if (item.getMessage_component() == null) {
            if (layoutParams != null) {
                layoutParams.width = -2;
            }
            if (layoutParams != null) {
                layoutParams.height = -2;
            }
        } else {
            if (layoutParams != null) {
                layoutParams.width = -1;
            }
            if (layoutParams != null) {
                layoutParams.height = -2;
            }
        }
        LinearLayout linearLayout2 = this.contentLayout;
        if (linearLayout2 != null) {
            linearLayout2.setLayoutParams(layoutParams);
        }
        // The flag is changed on the item's own component object, so the change stays with the
        // item after this bind.
        if (!canRegenerate) {
            MsgBottomConfig message_component = item.getMessage_component();
            if (message_component != null) {
                message_component.setRegenerate_show_flag(Boolean.FALSE);
            }
        }
        // This runs after the flag change, so the bar is built from the updated component.
        updateBottomConfig(item.getMessage_id(), item.getMessage_component(), context, bottomAction);
    }

    // Opens a tapped link in the content through the scheme router.
    private static final void openLink(Context context, ChatConfirmCallback chatConfirmCallback, String link) {
        Intrinsics.checkNotNullParameter(context, "$context");
        SchemeRouter.startSchemePage(context, link, chatConfirmCallback, null, 8, null);
    }

    @Override
    public void onCopyClick() {
        AppCompatTextView textView = this.contentView;
        // The text is read as currently shown, so spanned content is copied as its visible
        // characters.
        String valueOf = String.valueOf(textView == null ? null : textView.getText());
        if (!AppUtils2.isBlankString(valueOf)) {
            AppUtils2.copyText(valueOf);
        }
        // The click is logged whether or not anything was copied.
        EventLogger.logClick("Fazhi_da_fazhiCommu_chatBottomBar_bottomButton", "复制");
    }
}
