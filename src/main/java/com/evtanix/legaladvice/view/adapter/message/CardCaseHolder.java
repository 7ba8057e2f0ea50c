/*
 * Shows one case-card chat message that can hold several generated answers, with one of them
 * displayed at a time by the index field. bindCardCase stores the item and its MsgCardCaseInfo.
 * renderAnswer then picks an answer and either draws it from stored data or opens a stream through
 * SseChatManager, whose callbacks fill the answer in place and call renderAnswer again.
 * renderAnswers sends the chosen answer to the reasoning, content, bottom bar and refer-list
 * views. bind must run first, because it looks up every view and sets the loading state that later
 * rendering turns off.
 */
package com.evtanix.legaladvice.view.adapter.message;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.chat.data.BaseChatData;
import com.evtanix.legaladvice.chat.data.CardSseAnswerContent;
import com.evtanix.legaladvice.chat.data.CardSseContents;
import com.evtanix.legaladvice.chat.data.ChatCardCaseData;
import com.evtanix.legaladvice.chat.data.Message;
import com.evtanix.legaladvice.chat.data.MessageList;
import com.evtanix.legaladvice.chat.data.MsgBottomConfig;
import com.evtanix.legaladvice.chat.data.MsgCardCaseInfo;
import com.evtanix.legaladvice.chat.data.MsgCardCaseInfoAnswer;
import com.evtanix.legaladvice.chat.data.MsgCardCaseInfoAnswerRefer;
import com.evtanix.legaladvice.chat.data.SseThinkingData;
import com.evtanix.legaladvice.callback.DataCallback;
import com.evtanix.legaladvice.callback.LegalApi;
import com.evtanix.legaladvice.chat.convert.SseChatManager;
import com.evtanix.legaladvice.chat.convert.SseListenerDefaults;
import com.evtanix.legaladvice.chat.convert.ChatSseListener;
import com.evtanix.legaladvice.util.SchemeRouter;
import com.evtanix.legaladvice.util.ClickUtils;
import com.evtanix.legaladvice.util.ViewUtils;
import com.evtanix.legaladvice.util.AppUtils2;
import com.evtanix.legaladvice.analytics.EventLogger;
import com.evtanix.legaladvice.util2.JsonUtils;
import com.evtanix.legaladvice.logging.Logger;
import com.evtanix.legaladvice.content.model.ValueHolder;
import com.evtanix.legaladvice.view.adapter.about.MsgAboutReferAdapter;
import com.evtanix.legaladvice.widget.decoration.HeightItemDecoration;
import com.evtanix.legaladvice.widget.message.MessageBottomConfigView;
import com.evtanix.legaladvice.widget.message.MsgReferenceTitleView;
import com.evtanix.legaladvice.widget.message.SseLoadingView;
import com.evtanix.legaladvice.widget.message.TopTitleView;
import com.evtanix.legaladvice.view.adapter.message.chat.ChatMessageItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

public final class CardCaseHolder extends DeepAnalysisViewHolder {
    private MsgReferenceTitleView referTitleView;

    private AppCompatTextView checkAllButton;

    private RecyclerView caseListView;

    private ConstraintLayout contentLayout;

    private SseLoadingView loadingView;
    private TopTitleView titleView;
    private MsgAboutReferAdapter referAdapter;

    /**
     * Position of the displayed answer in answer_list. Paging copies it into caseInfo's index, so
     * a later renderAnswer restores the same answer.
     */
    private int index;

    /**
     * The item last bound. Stream callbacks compare it with the item they were started for, so a
     * holder reused for another message ignores their events.
     */
    private ChatCardCaseData cardCaseData;

    private MsgCardCaseInfo caseInfo;

    /**
     * The message id becomes the session id, and the question message id becomes the message type,
     * which later keys the stream session. The selection and dismiss callbacks are stored before
     * renderAnswer, which invokes the first at once and hands the second to the regenerate action.
     * Without case info, only the selection state is set and the views keep the state bind gave
     * them.
     */
    public final void bindCardCase(ChatCardCaseData item, boolean showBottomConfig, boolean showAll, String questionText, Function0<Unit> refreshCallback, Function1<? super Boolean, Unit> completeCallback) {
        setSessionId(item.getMessage_id());
        this.cardCaseData = item;
        this.caseInfo = item.getData();
        MsgCardCaseInfo questionInfo = this.caseInfo;
        setMessageType(questionInfo == null ? null : questionInfo.getQuestion_message_id());
        setSelectionListener(completeCallback);
        MsgCardCaseInfo info = this.caseInfo;
        if (info != null) {
            TopTitleView topTitleView = this.titleView;
            if (topTitleView != null) {
                topTitleView.bind(info.getTitle(), info.getIcon());
            }

            setDismissCallback(refreshCallback);
            this.renderAnswer();
        }

        this.setSelectState(showAll, item.isSelectable());
    }

    /**
     * Looks up the views and sets the waiting state. The stop anchor, refer title, case list with
     * its check-all button and bottom bar are hidden, and loading is shown with the content layout
     * hidden.
     */
    @Override
    public void bind(View itemView, Context context, AppCompatImageView logoImageView) {
        super.bind(itemView, context, logoImageView);
        this.checkAllButton = (AppCompatTextView) itemView.findViewById(R.id.tvCheckAllCase);
        this.loadingView = (SseLoadingView) itemView.findViewById(R.id.sseLoadingView);
        this.contentLayout = (ConstraintLayout) itemView.findViewById(R.id.clLayout);
        this.titleView = (TopTitleView) itemView.findViewById(R.id.topView);
        this.setAnchorView(itemView.findViewById(R.id.llStopChat));
        View anchorView = getAnchorView();
        if (anchorView != null) {
            anchorView.setVisibility(8);
        }

        this.referTitleView = (MsgReferenceTitleView) itemView.findViewById(R.id.referTitleView);
        if (this.referTitleView != null) {
            this.referTitleView.setVisibility(8);
        }

        MsgReferenceTitleView titleViewForExpand = this.referTitleView;
        if (titleViewForExpand != null) {
            // Expanding or collapsing the refer title logs an event and shows or hides the case
            // list together with its check-all button.
            titleViewForExpand.setExpandCallback(new Function1<Boolean, Unit>() {
                @Override
                public Unit invoke(Boolean expanded) {
                    Logger.logEvent(new ValueHolder(9));
                    setCaseListVisible(expanded);
                    return Unit.INSTANCE;
                }
            });
        }

        this.caseListView = (RecyclerView) itemView.findViewById(R.id.caseListView);
        if (this.caseListView != null) {
            this.caseListView.setLayoutManager(new LinearLayoutManager(context));
        }

        if (this.caseListView != null && this.caseListView.getItemDecorationCount() == 0) {
            // Divider of 0.5 in a translucent black between case rows, added once.
            this.caseListView.addItemDecoration(new HeightItemDecoration(this.getContext(), Color.parseColor("#1A000000"), 0.5F, 0.0F));
        }

        // Each bind makes a fresh adapter, which bindReferItems later fills with the first refer
        // group's items.
        this.referAdapter = new MsgAboutReferAdapter();
        if (this.caseListView != null) {
            this.caseListView.setAdapter(this.referAdapter);
        }

        this.setCaseListVisible(false);
        this.setBottomConfigView((MessageBottomConfigView) itemView.findViewById(R.id.msgLawBtomConfig));
        View bottomConfigView = this.getBottomConfigView();
        if (bottomConfigView != null) {
            bottomConfigView.setVisibility(8);
        }

        this.setLoadingVisible(true);
    }

    @Override
    public void onShareClick() {
        this.share(this.cardCaseData);
    }

    /**
     * Steps the index back by one, writes it into caseInfo and redraws from the stored answers
     * without starting a stream. onRightClick takes the same step forward.
     */
    @Override
    public void onLeftClick() {
        super.onLeftClick();
        MsgCardCaseInfo info = this.caseInfo;
        if (info != null) {
            List<MsgCardCaseInfoAnswer> list = info.getAnswer_list();
            if (list != null) {
                int newIndex = --this.index;
                MsgCardCaseInfo currentInfo = this.caseInfo;
                if (currentInfo != null) {
                    currentInfo.setIndex(newIndex);
                }

                this.renderAnswers(list);
            }
        }
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        MsgCardCaseInfo info = this.caseInfo;
        if (info != null) {
            List<MsgCardCaseInfoAnswer> list = info.getAnswer_list();
            if (list != null) {
                int newIndex = ++this.index;
                MsgCardCaseInfo currentInfo = this.caseInfo;
                if (currentInfo != null) {
                    currentInfo.setIndex(newIndex);
                }

                this.renderAnswers(list);
            }
        }
    }

    /**
     * Chooses the answer to show and the way to draw it. It first invokes the selection listener
     * with true. Status 0 draws the stored answer and logs an event, and status 3 draws it as it
     * is. Any other status, null included, hides the bottom bar and then either marks a history
     * answer as interrupted or opens a stream.
     */
    private final void renderAnswer() {
        Function1<? super Boolean, Unit> selectionListener = this.getSelectionListener();
        if (selectionListener != null) {
            selectionListener.invoke(Boolean.TRUE);
        }

        MsgCardCaseInfo info = this.caseInfo;
        if (info != null) {
            Collection<MsgCardCaseInfoAnswer> answers = info.getAnswer_list();
            if (answers == null || answers.isEmpty()) {
                return;
            }

            // A missing saved index selects the newest answer: with three answers and no index,
            // setIndex gets 2 and this.index becomes 2.
            Integer savedIndex = info.getIndex();
            info.setIndex(savedIndex == null ? Integer.valueOf(info.getAnswer_list().size() - 1) : savedIndex);
            Integer currentIndex = info.getIndex();
            this.index = currentIndex == null ? 0 : currentIndex.intValue();
            final MsgCardCaseInfoAnswer answer = info.getAnswer_list().get(this.index);
            Integer status = answer.getStatus();
            // Status 0 logs whether reasoning text exists, along with the message intent and id,
            // and then draws the answer.
            if (status != null && status.intValue() == 0) {
                CharSequence reasoning = answer.getReasoning_content();
                boolean hasReasoning = !(reasoning == null || reasoning.length() == 0);
                BaseChatData chatData = this.cardCaseData;
                String messageIntent = chatData == null ? null : chatData.getMessage_intent();
                BaseChatData chatData1 = this.cardCaseData;
                EventLogger.logChatMessage(hasReasoning, "结束", messageIntent, chatData1 != null ? chatData1.getMessage_id() : null);
                this.renderAnswers(info.getAnswer_list());
                return;
            }

            if (status == null || status.intValue() != 3) {
                View bottomConfigView = this.getBottomConfigView();
                if (bottomConfigView != null) {
                    bottomConfigView.setVisibility(8);
                }

                // A history answer with another status is not streamed again. Its content becomes
                // an interruption notice and its refer items are dropped before drawing.
                if (info.isHistory()) {
                    this.setLoadingVisible(false);
                    answer.setContent("生成中断，请重新提问");
                    answer.setRefer_items(null);
                    this.renderAnswers(info.getAnswer_list());
                    return;
                }

                BaseChatData chatData = this.cardCaseData;
                String messageIntent = chatData == null ? null : chatData.getMessage_intent();
                BaseChatData chatData1 = this.cardCaseData;
                EventLogger.logDeepSearch("开始", messageIntent, chatData1 != null ? chatData1.getMessage_id() : null);
                // Before streaming, the loading view replaces the content and the case list
                // closes. Earlier reasoning text is cleared so the new stream starts from empty.
                this.setLoadingVisible(true);
                this.setCaseListVisible(false);
                this.clearDeepContent();
                // Captured so the callbacks can tell whether this holder still shows the same
                // item.
                final ChatCardCaseData boundData = this.cardCaseData;
                SseChatManager.INSTANCE.startSession(this.getMessageType(), new ChatSseListener() {
                    @Override
                    public void onAnswer(CardSseAnswerContent data) {
                        View rootView = CardCaseHolder.this.getRootView();
                        // Drops the event when the view is detached or the holder now shows
                        // another item.
                        if (rootView == null || !rootView.isAttachedToWindow() || CardCaseHolder.this.cardCaseData != boundData) {
                            return;
                        }

                        Function1<? super Boolean, Unit> listener = CardCaseHolder.this.getSelectionListener();
                        if (listener != null) {
                            listener.invoke(Boolean.TRUE);
                        }

                        CardCaseHolder.this.setLoadingVisible(false);
                        // The stream's status, content and refer items are written into the answer
                        // object held in answer_list, along with the reasoning text gathered from
                        // events. The redraw and later rebinds therefore see them.
                        answer.setStatus(data.getStatus());
                        answer.setReasoning_content(CardCaseHolder.this.getDeepContent());
                        answer.setContent(data.getContent());
                        // Refer items go through a JSON round trip with ReferListTypeToken, which
                        // turns the stream's item type into the MsgCardCaseInfoAnswerRefer list
                        // that the answer holds.
                        List list = (List) JsonUtils.fromJsonByType(JsonUtils.toJson(data.getStream_refer_items()), new ReferListTypeToken().getType());
                        answer.setRefer_items(list);
                        // renderAnswer runs again on the updated answer, so the answer's status
                        // picks the branch that draws it.
                        CardCaseHolder.this.renderAnswer();
                        Integer answerStatus = data.getStatus();
                        // When the stream reports status 0, the stored message is fetched again so
                        // the view can switch to the saved version.
                        if (answerStatus != null && answerStatus.intValue() == 0) {
                            CardCaseHolder.this.requestLatestMessage();
                        }
                    }

                    @Override
                    public void onEvent(CardSseContents data) {
                        View rootView = CardCaseHolder.this.getRootView();
                        if (rootView == null || !rootView.isAttachedToWindow() || CardCaseHolder.this.cardCaseData != boundData) {
                            return;
                        }

                        Integer contentStatus = data.getContent_status();
                        // Any content status other than 2, null included, carries thinking output.
                        // The loading view hides, and elapsed seconds go to both the time label
                        // and the answer. Reasoning text is shown, or the plain content when there
                        // is no reasoning. Status 2 only updates the loading text, and a null text
                        // is shown as an empty string.
                        if (contentStatus == null || contentStatus.intValue() != 2) {
                            CardCaseHolder.this.setLoadingVisible(false);
                            Number elapsedSecs = data.getThinking_elapsed_secs();
                            if (elapsedSecs != null) {
                                int seconds = elapsedSecs.intValue();
                                CardCaseHolder.this.setAnalysisTime(data.getThinking_elapsed_secs());
                                answer.setThinking_elapsed_secs(seconds);
                            }

                            String reasoning = data.getReasoning_content();
                            if (reasoning != null && ViewUtils.isNonEmpty(reasoning)) {
                                CardCaseHolder.this.showDeepContent(data.getReasoning_content());
                            } else {
                                CardCaseHolder.this.showReasoning(data.getContent());
                            }
                        } else {
                            SseLoadingView sseLoadingView = CardCaseHolder.this.loadingView;
                            if (sseLoadingView != null) {
                                String content = data.getContent();
                                sseLoadingView.setLoadingText(content == null ? "" : content);
                            }
                        }
                    }

                    @Override
                    public void onStart() {
                        // The selection listener receives false when the stream starts, and true
                        // again once an answer arrives.
                        Function1<? super Boolean, Unit> listener = CardCaseHolder.this.getSelectionListener();
                        if (listener != null) {
                            listener.invoke(Boolean.FALSE);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Completion and thinking events fall back to the shared handlers in
                        // SseListenerDefaults.
                        SseListenerDefaults.onComplete(this);
                    }

                    @Override
                    public void onThinking(SseThinkingData sseThinkingData) {
                        SseListenerDefaults.onThinking(this, sseThinkingData);
                    }
                });
            } else {
                // Status 3 draws the stored answer without streaming.
                this.renderAnswers(info.getAnswer_list());
            }
        }
    }

    // Re-fetches the latest message and re-renders if it holds the finished answer of this card
    private final void requestLatestMessage() {
        // The session id holds the bound message id, set in bindCardCase. Only the first returned
        // message is checked, and it must be a CARD of sub type 13 with that same id.
        LegalApi.getInstance().queryMessages(this.getSessionId(), 1, new DataCallback<MessageList>() {
            @Override
            protected void onData(JSONObject object, MessageList messageList) {
                View rootView = CardCaseHolder.this.getRootView();
                if (rootView == null || !rootView.isAttachedToWindow()) {
                    return;
                }

                if (messageList != null) {
                    List<Message> messages = messageList.getList();
                    if (messages != null && !messages.isEmpty()) {
                        Message message = messages.get(0);
                        if (Intrinsics.areEqual(message.getMessage_type(), "CARD") && Intrinsics.areEqual(message.getMessage_sub_type(), "13")
                                && Intrinsics.areEqual(message.getMessage_id(), CardCaseHolder.this.getSessionId())) {
                            String messageContent = message.getMessage_content();
                            MsgCardCaseInfo info = (MsgCardCaseInfo) (messageContent != null
                                    ? JsonUtils.fromJson(messageContent, MsgCardCaseInfo.class) : null);
                            if (info != null) {
                                List<MsgCardCaseInfoAnswer> answers = info.getAnswer_list();
                                // The fetched info replaces caseInfo only when it has an answer at
                                // the current index with non-empty content; otherwise the streamed
                                // answer stays. The redraw then uses the fetched info's own saved
                                // index, or the newest answer when that index is null.
                                if (answers != null && answers.size() > CardCaseHolder.this.index) {
                                    CharSequence content = answers.get(CardCaseHolder.this.index).getContent();
                                    if (content != null && content.length() != 0) {
                                        CardCaseHolder.this.caseInfo = info;
                                        CardCaseHolder.this.renderAnswer();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Turns loading off and draws the chosen answer's parts in a fixed order: reasoning, content,
     * bottom bar, then refer list.
     */
    private final void renderAnswers(List<MsgCardCaseInfoAnswer> list) {
        this.setLoadingVisible(false);
        this.bindReasoning(list);
        this.bindContent(list);
        this.bindBottomConfig(list);
        this.bindReferItems(list);
    }

    /**
     * The check-all button is tied to the case list, so the two show or hide together.
     */
    private final void setCaseListVisible(boolean show) {
        View listView = this.caseListView;
        if (listView != null) {
            listView.setVisibility(show ? 0 : 8);
        }

        this.setCheckAllVisible(show);
    }

    /**
     * Loading and content are exclusive. True shows the loading view and hides the content layout,
     * and false does the reverse.
     */
    private final void setLoadingVisible(boolean show) {
        SseLoadingView sseLoadingView = this.loadingView;
        if (sseLoadingView != null) {
            sseLoadingView.setLoading(show);
        }

        View layout = this.contentLayout;
        if (layout != null) {
            layout.setVisibility(!show ? 0 : 8);
        }
    }

    private final void setCheckAllVisible(boolean show) {
        View button = this.checkAllButton;
        if (button != null) {
            button.setVisibility(show ? 0 : 8);
        }
    }

    /**
     * A null list hides the bottom bar. Otherwise the regenerate button is turned off for cards
     * that are not selectable. For selectable cards it is turned off once the answer count reaches
     * the limit, and a null limit counts as 0. With a limit of 3, three answers hide it, while two
     * leave the flag as it was.
     */
    private final void bindBottomConfig(List<MsgCardCaseInfoAnswer> list) {
        MsgCardCaseInfoAnswer item = list == null ? null : list.get(this.index);
        if (item != null) {
            MsgBottomConfig component = item.getMessage_component();
            if (component != null) {
                if (this.isSelectable()) {
                    int size = list.size();
                    Integer limitCount = component.getRegenerate_limit_count();
                    if (size >= (limitCount == null ? 0 : limitCount.intValue())) {
                        component.setRegenerate_show_flag(Boolean.FALSE);
                    }
                } else {
                    component.setRegenerate_show_flag(Boolean.FALSE);
                }
            }

            // Regenerating also invokes the dismiss callback that was given to bindCardCase.
            this.updateBottomConfig(item.getMessage_id(), item.getMessage_component(), this.getContext(), new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    // Regenerate first ends the question's stream session, so the new answer opens
                    // its own stream.
                    SseChatManager.INSTANCE.clearSession();
                    Function0<Unit> dismissCallback = CardCaseHolder.this.getDismissCallback();
                    if (dismissCallback != null) {
                        dismissCallback.invoke();
                    }
                    return Unit.INSTANCE;
                }
            });
            // Reports the current position and the answer count, and whether there is more than
            // one answer to page through.
            this.notifyProgress(this.index, list.size(), list.size() > 1);
        } else {
            View bottomConfigView = this.getBottomConfigView();
            if (bottomConfigView != null) {
                bottomConfigView.setVisibility(8);
            }
        }
    }

    /**
     * Uses the indexed answer, or the first one when the index is past the end. The stop anchor
     * shows only for status 3. Blank content hides the content view and returns before initMenu.
     * Otherwise, rich text style 1 goes to showText, and any other style, null included, goes to
     * showSpannableLinks.
     */
    private final void bindContent(List<MsgCardCaseInfoAnswer> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        MsgCardCaseInfoAnswer item = list.get(0);
        if (this.index < list.size()) {
            item = list.get(this.index);
        }

        View anchorView = this.getAnchorView();
        if (anchorView != null) {
            Integer status = item.getStatus();
            anchorView.setVisibility(status != null && status.intValue() == 3 ? 0 : 8);
        }

        String content = item.getContent();
        if (content == null) {
            content = "";
        }

        if (AppUtils2.isBlankString(content)) {
            View contentView = this.getContentView();
            if (contentView != null) {
                contentView.setVisibility(8);
            }
            return;
        }

        View contentView = this.getContentView();
        if (contentView != null) {
            contentView.setVisibility(0);
        }

        MsgCardCaseInfo info = this.caseInfo;
        Integer richTextStyle;
        boolean richText = info != null && (richTextStyle = info.getRich_text_style()) != null && richTextStyle.intValue() == 1;
        if (richText) {
            showText(content, false, 1);
        } else {
            this.showSpannableLinks(content);
        }

        this.initMenu();
    }

    /**
     * Shows only the first refer group of the indexed answer. The refer title and case list are
     * hidden when there are no refer items, when the status is 3, or when the first group is
     * empty. Otherwise the title is bound with the case icon, the adapter gets the group's items
     * and the check-all button opens the group's scheme URL. The list's visibility stays as the
     * expand state left it.
     */
    private final void bindReferItems(List<MsgCardCaseInfoAnswer> list) {
        MsgCardCaseInfoAnswer item = list == null ? null : list.get(this.index);
        if (item != null) {
            List<MsgCardCaseInfoAnswerRefer> referItems = item.getRefer_items();
            if (referItems != null && !referItems.isEmpty()) {
                Integer status = item.getStatus();
                if (status == null || status.intValue() != 3) {
                    final MsgCardCaseInfoAnswerRefer referTitle = referItems.get(0);
                    Collection<?> items = referTitle.getItems();
                    if (items == null || items.isEmpty()) {
                        View titleView = this.referTitleView;
                        if (titleView != null) {
                            titleView.setVisibility(8);
                        }

                        this.setCaseListVisible(false);
                        return;
                    }

                    View titleView = this.referTitleView;
                    if (titleView != null) {
                        titleView.setVisibility(0);
                    }

                    MsgReferenceTitleView referenceTitleView = this.referTitleView;
                    if (referenceTitleView != null) {
                        referenceTitleView.bind(R.drawable.ic_refer_case, referTitle.getTitle(), null);
                    }

                    MsgAboutReferAdapter adapter = this.referAdapter;
                    if (adapter != null) {
                        adapter.setData(referTitle.getItems());
                    }

                    AppCompatTextView button = this.checkAllButton;
                    if (button == null) {
                        return;
                    }

                    ClickUtils.setOnSafeClick(button, new Function1<View, Unit>() {
                        @Override
                        public Unit invoke(View it) {
                            SchemeRouter.openScheme(CardCaseHolder.this.getContext(), referTitle.getScheme_url(), null, null, 12, null);
                            return Unit.INSTANCE;
                        }
                    });
                    return;
                }
            }

            View titleView = this.referTitleView;
            if (titleView != null) {
                titleView.setVisibility(8);
            }

            this.setCaseListVisible(false);
        }
    }

    /**
     * Shows the indexed answer's reasoning, falling back to the first answer when the index is
     * past the end. Elapsed seconds are cut to an int and written back: 12.7 is shown and stored
     * as 12.
     */
    private final void bindReasoning(List<MsgCardCaseInfoAnswer> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        MsgCardCaseInfoAnswer item = list.get(0);
        if (this.index < list.size()) {
            item = list.get(this.index);
        }

        this.showDeepContent(item.getReasoning_content());
        Number elapsedSecs = item.getThinking_elapsed_secs();
        if (elapsedSecs != null) {
            int seconds = elapsedSecs.intValue();
            this.setAnalysisTime(seconds);
            item.setThinking_elapsed_secs(seconds);
        }
    }

    /**
     * During a stream that has no reasoning text, the plain content is drawn with the card's rich
     * text style.
     */
    private final void showReasoning(String reasoning) {
        MsgCardCaseInfo info = this.caseInfo;
        this.showText(reasoning, false, info == null ? null : info.getRich_text_style());
    }
}
