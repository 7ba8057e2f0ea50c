/*
 * Binds a left-side chat message whose text may hold URLs, in the same steps as the plain-text
 * reply binder. It finds the content, bottom-bar and checkbox views, shows the text, and swaps in
 * clickable link spans when links are parsed and applied. It then sizes the content box from the
 * presence of a component and hands the message to the inherited bottom-bar update. Link taps open
 * through the scheme router with the confirm callback passed to bind, and the copy action copies
 * what the text view displays.
 */
package com.evtanix.legaladvice.view.adapter.message;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.analytics.EventLogger;
import com.evtanix.legaladvice.chat.contract.ChatConfirmCallback;
import com.evtanix.legaladvice.chat.data.ChatLeftUrlData;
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

public final class ChatLeftUrlBinder extends MessageSelectBinder {
    private LinearLayout contentLayout;
    private AppCompatTextView contentView;

    /**
     * view, context and item are required, and the Kotlin checks throw on null. canRegenerate
     * false switches off the regenerate option on the item's component before the bar is built.
     */
    public final void bind(View view, final Context context, ChatLeftUrlData item, boolean canRegenerate, boolean shareSelectable, final ChatConfirmCallback chatConfirmCallback, Function0<Unit> bottomAction) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(item, "item");
        this.contentView = (AppCompatTextView) view.findViewById(R.id.tvContent);
        this.contentLayout = (LinearLayout) view.findViewById(R.id.llContent);
        LinearLayout linearLayout = this.contentLayout;
        // The params object is changed in place below and only takes effect once it is written
        // back to the layout.
        ViewGroup.LayoutParams layoutParams = linearLayout == null ? null : linearLayout.getLayoutParams();
        setBottomConfigView((MessageBottomConfigView) view.findViewById(R.id.msgBtomConfig));
        // The checkbox is set directly here, and bindSelect then looks it up again from the same
        // view and id, so both end on the same view.
        setCheckBox((AppCompatCheckBox) view.findViewById(R.id.ivShareSelect));
        bindSelect(view, shareSelectable, item.isSelectable());
        MsgContent data = item.getData();
        // Null data sets null text, which leaves the view empty.
        if (this.contentView != null) {
            this.contentView.setText(data == null ? null : data.getContent());
        }
        // The plain content is set first; it is replaced with link spans only when links parse
        // and apply.
        if (data != null && !AppUtils2.isBlankString(data.getContent())) {
            // No parsed links means the plain text set above stays.
            final ArrayList links = LinkSpanBuilder.parse(data.getContent());
            if (links.size() > 0) {
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                // Only a true result from appendSpans replaces the plain text; tapped links are
                // passed to openLink.
                if (LinkSpanBuilder.appendSpans(context, spannableStringBuilder, links, s -> { openLink(context, chatConfirmCallback, s); return Unit.INSTANCE; })) {
                    AppCompatTextView appCompatTextView = this.contentView;
                    if (appCompatTextView != null) {
                        // Without LinkMovementMethod the spans would draw but not react to taps.
                        appCompatTextView.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                    AppCompatTextView appCompatTextView2 = this.contentView;
                    if (appCompatTextView2 != null) {
                        appCompatTextView2.setText(spannableStringBuilder);
                    }
                }
            }
        }
        // No component: the box wraps its content on both axes (-2). With a component: full width
        // (-1) and wrapped height.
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
        // The change is written into the item's component object, so it persists beyond this call.
        if (!canRegenerate) {
            MsgBottomConfig message_component = item.getMessage_component();
            if (message_component != null) {
                message_component.setRegenerate_show_flag(Boolean.FALSE);
            }
        }
        // Runs after the regenerate flag is settled, so the bar reflects it.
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
        // Copies the text as displayed, so spans are copied as plain characters.
        String valueOf = String.valueOf(textView == null ? null : textView.getText());
        if (!AppUtils2.isBlankString(valueOf)) {
            AppUtils2.copyText(valueOf);
        }
        // The event is logged even when the text was blank and nothing was copied.
        EventLogger.logClick("Fazhi_da_fazhiCommu_chatBottomBar_bottomButton", "复制");
    }
}
