/*
 * Renders a streamed answer card in the older server-sent-event format once its stream status is
 * known. bind stores the context, callbacks and card, and sets a missing rich-text style to 1
 * (markdown). It also hides the stop notice and bottom bar, builds the bottom bar, and then calls
 * updateStreamState. updateStreamState chooses the finished, stopped or interrupted display. Text
 * goes through renderText, which either renders markdown with link handling or builds link spans
 * for plain text; blank text hides the text view. On each state update the stored stop callback,
 * when set, is called with true.
 */
package com.evtanix.legaladvice.view.adapter.message;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;

import com.gallaren.afm.listener.LinkClickListener;
import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.analytics.EventLogger;
import com.evtanix.legaladvice.chat.contract.ChatConfirmCallback;
import com.evtanix.legaladvice.chat.data.CardOldSseText;
import com.evtanix.legaladvice.chat.data.ChatOldLeftSseTextData;
import com.evtanix.legaladvice.chat.data.MsgBottomConfig;
import com.evtanix.legaladvice.util.AppUtils2;
import com.evtanix.legaladvice.util.SchemeRouter;
import com.evtanix.legaladvice.util.UploadLimits;
import com.evtanix.legaladvice.widget.richtext.LinkSpanBuilder;
import com.evtanix.legaladvice.widget.markdown.ChatMarkDownTextView;
import com.evtanix.legaladvice.widget.message.MessageBottomConfigView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ChatOldLeftSseTextBinder extends BottomConfigHolder {
    private Context context;
    private ChatOldLeftSseTextData data;
    private String intentName;
    private LinearLayout llContent;
    private View llStopChat;
    private ChatMarkDownTextView markdownView;
    private MsgBottomConfig messageConfig;
    private String messageId;
    /**
     * Copied from the card in updateStreamState.
     */
    private String questionMessageId;
    /**
     * Confirm callback passed to the scheme router for links tapped in plain text.
     */
    private ChatConfirmCallback running;
    /**
     * Called with true at the start of each state update.
     */
    private Function1<? super Boolean, Unit> stop;
    /**
     * The card being shown; renderText reads its rich-text style, and updateStreamState reads its
     * status, content and question id.
     */
    private CardOldSseText textData;
    private View viewRoot;

    // Static accessor for the bound context.
    public static final Context getContext(ChatOldLeftSseTextBinder binder) {
        return binder.context;
    }

    private final void renderMarkdown(String markdown) {
        // Styles are created afresh from UploadLimits on each render.
        ChatMarkDownTextView chatMarkDownTextView = this.markdownView;
        if (chatMarkDownTextView != null) {
            // Link taps open the link's scheme page.
            chatMarkDownTextView.applyStyles(UploadLimits.INSTANCE.createStyles(), new LinkClickListener() {
                @Override
                public boolean onLinkClick(Map<String, Object> map) {
                    // Only the "link" entry of the tapped item's map is used, and nothing opens
                    // when it is missing.
                    Object obj2 = map == null ? null : map.get("link");
                    if (obj2 != null) {
                        // A non-String link value is passed on as null. Unlike plain-text links,
                        // no confirm callback is given here.
                        SchemeRouter.startSchemePage(ChatOldLeftSseTextBinder.getContext(ChatOldLeftSseTextBinder.this), obj2 instanceof String ? (String) obj2 : null, null, null, 12, null);
                    }
                    // Returning true reports the tap as handled.
                    return true;
                }
            });
            chatMarkDownTextView.setMarkdownText(markdown);
        }
    }

    private final void showContent(String text) {
        // The text is rendered first, and then the bottom bar is set to GONE (8).
        renderText(text);
        View bottomConfigView = getBottomConfigView();
        if (bottomConfigView == null) {
            return;
        }
        bottomConfigView.setVisibility(8);
    }

    // Shows the answer according to its stream status: 0 finished, 3 stopped, anything else interrupted.
    private final void updateStreamState() {
        // stop is called before the card is checked, so it runs even when there is no card.
        Function1<? super Boolean, Unit> lVar = this.stop;
        if (lVar != null) {
            lVar.invoke(Boolean.TRUE);
        }
        CardOldSseText cardOldSseText = this.textData;
        if (cardOldSseText != null) {
            this.questionMessageId = cardOldSseText.getQuestion_message_id();
            Integer stream_status = cardOldSseText.getStream_status();
            // Status 0 logs the end event with the item's intent and message id, then shows the
            // content.
            if (stream_status != null && stream_status.intValue() == 0) {
                ChatOldLeftSseTextData chatOldLeftSseTextData = this.data;
                String message_intent = chatOldLeftSseTextData == null ? null : chatOldLeftSseTextData.getMessage_intent();
                ChatOldLeftSseTextData chatOldLeftSseTextData2 = this.data;
                EventLogger.logChatMessage(false, "结束", message_intent, chatOldLeftSseTextData2 != null ? chatOldLeftSseTextData2.getMessage_id() : null);
                showContent(cardOldSseText.getContent());
            } else if (stream_status != null && stream_status.intValue() == 3) {
                showContent(cardOldSseText.getContent());
                View view = this.llStopChat;
                if (view != null) {
                    view.setVisibility(0);
                }
            } else {
                View bottomConfigView = getBottomConfigView();
                if (bottomConfigView != null) {
                    bottomConfigView.setVisibility(8);
                }
                showInterrupted();
            }
        }
    }

    private final void renderText(String text) {
        // Blank text only hides the view and sets no new text.
        if (AppUtils2.isBlankString(text)) {
            ChatMarkDownTextView chatMarkDownTextView = this.markdownView;
            if (chatMarkDownTextView == null) {
                return;
            }
            chatMarkDownTextView.setVisibility(8);
            return;
        }
        ChatMarkDownTextView chatMarkDownTextView2 = this.markdownView;
        if (chatMarkDownTextView2 != null) {
            chatMarkDownTextView2.setVisibility(0);
        }
        CardOldSseText cardOldSseText = this.textData;
        Integer richTextStyle = cardOldSseText == null ? null : cardOldSseText.getRich_text_style();
        // Style 1 means markdown. bind turns a missing style into 1, so only a card with some
        // other explicit style reaches the plain link path below.
        boolean isMarkdown = richTextStyle != null && richTextStyle.intValue() == 1;
        if (isMarkdown) {
            // A null text is passed to the markdown view as an empty string.
            renderMarkdown(text == null ? "" : text);
            return;
        }
        ArrayList links = LinkSpanBuilder.parse(text);
        if (links.size() > 0) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            // Spans are applied only when appendSpans returns true; each tapped link goes to
            // openLink.
            if (LinkSpanBuilder.appendSpans(this.context, spannableStringBuilder, links, s1 -> { openLink(this, s1); return Unit.INSTANCE; })) {
                ChatMarkDownTextView chatMarkDownTextView3 = this.markdownView;
                if (chatMarkDownTextView3 != null) {
                    // LinkMovementMethod is what lets the spans receive taps.
                    chatMarkDownTextView3.setMovementMethod(LinkMovementMethod.getInstance());
                }
                ChatMarkDownTextView chatMarkDownTextView4 = this.markdownView;
                if (chatMarkDownTextView4 != null) {
                    chatMarkDownTextView4.setText(spannableStringBuilder);
                }
            }
        }
    }

    // Opens a tapped link in the plain text through the scheme router.
    private static final void openLink(ChatOldLeftSseTextBinder this$0, String link) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        SchemeRouter.startSchemePage(this$0.context, link, this$0.running, null, 8, null);
    }

    private final void showInterrupted() {
        // The view is made visible because an earlier blank render may have hidden it.
        ChatMarkDownTextView chatMarkDownTextView = this.markdownView;
        if (chatMarkDownTextView != null) {
            chatMarkDownTextView.setVisibility(0);
        }
        ChatMarkDownTextView chatMarkDownTextView2 = this.markdownView;
        if (chatMarkDownTextView2 == null) {
            return;
        }
        // A fixed notice text replaces any answer content.
        chatMarkDownTextView2.setText("生成中断，请重新提问");
    }

    /**
     * view, context and item must be non-null. fragmentFactory is stored as the confirm callback
     * for plain-text link taps, and intentName is only stored.
     */
    public final void bind(View view, Context context, ChatOldLeftSseTextData item, boolean canRegenerate, ChatConfirmCallback fragmentFactory, String intentName, Function1<? super Boolean, Unit> stop) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(item, "item");
        this.context = context;
        this.viewRoot = view;
        this.markdownView = (ChatMarkDownTextView) view.findViewById(R.id.tvContent);
        // The stop notice starts hidden on every bind, so a reused row shows it only when status 3
        // is reached.
        View findViewById = view.findViewById(R.id.llStopChat);
        this.llStopChat = findViewById;
        if (findViewById != null) {
            findViewById.setVisibility(8);
        }
        this.llContent = (LinearLayout) view.findViewById(R.id.llContent);
        setBottomConfigView((MessageBottomConfigView) view.findViewById(R.id.msgBtomConfig));
        View bottomConfigView = getBottomConfigView();
        if (bottomConfigView != null) {
            bottomConfigView.setVisibility(8);
        }
        this.intentName = intentName;
        this.stop = stop;
        this.running = fragmentFactory;
        this.data = item;
        this.textData = item.getData();
        CardOldSseText cardOldSseText = this.textData;
        // The default is written into the card itself, so the item reads as markdown from then on.
        if ((cardOldSseText == null ? null : cardOldSseText.getRich_text_style()) == null) {
            CardOldSseText cardOldSseText2 = this.textData;
            if (cardOldSseText2 != null) {
                cardOldSseText2.setRich_text_style(1);
            }
        }
        this.messageId = item.getMessage_id();
        // The regenerate flag is cleared on the item's component before the bar is built from it.
        if (!canRegenerate) {
            MsgBottomConfig message_component = item.getMessage_component();
            if (message_component != null) {
                message_component.setRegenerate_show_flag(Boolean.FALSE);
            }
        }
        MsgBottomConfig message_component2 = item.getMessage_component();
        this.messageConfig = message_component2;
        // No bottom action is passed here.
        BottomConfigHolder.updateBottomConfig$default(this, this.messageId, message_component2, this.context, null, 8, null);
        // Must run last, because it reads the context, data, textData, running and stop set above.
        updateStreamState();
    }

    @Override
    public void onCopyClick() {
        ChatMarkDownTextView textView = this.markdownView;
        // Copies what the view displays, which is the fixed notice when the stream was
        // interrupted.
        String valueOf = String.valueOf(textView == null ? null : textView.getText());
        if (!AppUtils2.isBlankString(valueOf)) {
            AppUtils2.copyText(valueOf);
        }
        EventLogger.logClick("Fazhi_da_fazhiCommu_chatBottomBar_bottomButton", "复制");
    }
}
