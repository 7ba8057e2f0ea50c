/*
 * Shows one streamed answer card in a chat list. The card holds several answers, and the one at
 * the stored index is shown; when no index is stored, the last answer is used. An answer with
 * status 0 or 3, or any answer on a history card, is drawn at once from the stored data. Otherwise
 * a stream session is started under the question message id, and its callbacks feed the loading
 * view, the thinking panel and the content text. When a streamed answer ends with status 0, the
 * newest stored message for the session is fetched and drawn in its place. bind must run before
 * bindItem so the views exist, and left/right clicks move between answers without streaming.
 */
package com.evtanix.legaladvice.view.adapter.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.analytics.EventLogger;
import com.evtanix.legaladvice.callback.DataCallback;
import com.evtanix.legaladvice.callback.LegalApi;
import com.evtanix.legaladvice.chat.contract.ChatConfirmCallback;
import com.evtanix.legaladvice.chat.data.CardSseAnswerContent;
import com.evtanix.legaladvice.chat.data.CardSseContents;
import com.evtanix.legaladvice.chat.data.CardSseText;
import com.evtanix.legaladvice.chat.data.CardSseTextAllInfo;
import com.evtanix.legaladvice.chat.data.ChatLeftSseTextData;
import com.evtanix.legaladvice.chat.data.Message;
import com.evtanix.legaladvice.chat.data.MessageList;
import com.evtanix.legaladvice.chat.data.MsgBottomConfig;
import com.evtanix.legaladvice.chat.data.MsgCardLawSearchPopup;
import com.evtanix.legaladvice.chat.data.SseThinkingData;
import com.evtanix.legaladvice.util2.JsonUtils;
import com.evtanix.legaladvice.util.AppUtils2;
import com.evtanix.legaladvice.util.ViewUtils;
import com.evtanix.legaladvice.chat.convert.ChatSseListener;
import com.evtanix.legaladvice.chat.convert.LawSearchPopupHelper;
import com.evtanix.legaladvice.chat.convert.SseChatManager;
import com.evtanix.legaladvice.widget.message.NewTopTitleView;
import com.evtanix.legaladvice.widget.message.SseLoadingView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

/**
 * 答案
 */
public final class LeftSseTextBinder extends ThinkingMessageHolder {
    /**
     * Card data taken from the bound item; its index, answer list and answer objects are changed
     * in place, so later binds of the same item see those changes.
     */
    private CardSseTextAllInfo allInfo;
    /**
     * Position in allInfo's answer list of the answer on screen; bindCardData and the left/right
     * clicks keep it equal to allInfo's index.
     */
    private int currentIndex;
    private SseLoadingView loadingView;
    /**
     * The bound list item, used only for event logging and sharing; may be null before bindItem
     * runs.
     */
    private ChatLeftSseTextData currentItem;
    /**
     * Shown and hidden opposite to the loading view by setLoading.
     */
    private LinearLayout contentLayout;

    /**
     * Requests one message for the session id with argument 1. It accepts the first result only
     * when that result is a CARD of sub type "18" whose id equals the session id. The answer at
     * currentIndex must also carry valid content. Then allInfo's answer list is replaced by the
     * parsed list and the whole card is rebound.
     */
    private void fetchAnswerMessage() {
        LegalApi.getInstance().queryMessages(getSessionId(), 1, new DataCallback<MessageList>() {
            @Override
            protected void onData(JSONObject jsonObject, MessageList data) {
                // The response can arrive after the row was recycled or removed, so a detached
                // view drops it.
                if (getRootView() == null || !getRootView().isAttachedToWindow()) {
                    return;
                }
                if (data != null && data.getList() != null) {
                    List<Message> list = data.getList();
                    if (!list.isEmpty()) {
                        Message message = list.get(0);
                        if (Objects.equals(message.getMessage_type(), "CARD")
                                && Objects.equals(message.getMessage_sub_type(), "18")
                                && Objects.equals(message.getMessage_id(), getSessionId())
                        ) {
                            String messageContent = message.getMessage_content();
                            CardSseTextAllInfo data1 = messageContent == null ? null : JsonUtils.fromJson(messageContent, CardSseTextAllInfo.class);
                            if (data1 != null && data1.getAnswer_list() != null) {
                                List<CardSseText> answer_list = data1.getAnswer_list();
                                // The parsed list must reach the current position, e.g.
                                // currentIndex 2 needs at least 3 answers.
                                if (!answer_list.isEmpty() && answer_list.size() > currentIndex) {
                                    // 这里只判断content是否有值
                                    String content = answer_list.get(currentIndex).getContent();
                                    if (content != null && ViewUtils.isValidText(content)) {
                                        // With allInfo null the rebind below only fires the
                                        // selection listener and returns.
                                        if (allInfo != null) {
                                            allInfo.setAnswer_list(answer_list);
                                        }
                                        bindCardData();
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
     * Loading is hidden first, so the reasoning, content and bottom bar are drawn into a visible
     * layout.
     */
    private void renderAnswers(List<CardSseText> answers) {
        setLoading(false);
        bindReasoning(answers);
        bindContent(answers);
        renderBottomConfig(answers);
    }

    private void setLoading(boolean loading) {
        if (loadingView != null) {
            loadingView.setLoading(loading);
        }
        if (contentLayout != null) {
            contentLayout.setVisibility(loading ? View.GONE : View.VISIBLE);

        }
    }

    /**
     * Chooses the answer from the stored index or the last one, then branches on its status.
     * Statuses 0 and 3 render directly, and a history card marks an unfinished answer as
     * interrupted. Any other status starts a stream session. It is also called again from the
     * stream's onAnswer and after a fetched refresh.
     */
    private void bindCardData() {
        if (getSelectionListener() != null) {
            getSelectionListener().invoke(true);
        }

        if (allInfo == null) {
            return;
        }
        setMessageType(allInfo.getQuestion_message_id());
        List<CardSseText> answers = allInfo.getAnswer_list();

        if (answers == null || answers.isEmpty()) {
            return;
        }
        Integer index = allInfo.getIndex();

        // With no stored index the newest answer is shown, e.g. 3 answers give index 2; writing it
        // back keeps that choice on the next bind.
        if (index == null) {
            index = answers.size() - 1;
        }
        allInfo.setIndex(index);
        currentIndex = allInfo.getIndex() == null ? 0 : allInfo.getIndex().intValue();
        CardSseText answer = answers.get(currentIndex);
        Integer status = answer == null ? null : answer.getStatus();

        // Status 0 logs whether the answer has reasoning, either as a non-empty string or as a
        // non-empty list, before rendering.
        boolean isStopStatus = status != null && status == 0;
        if (isStopStatus) {
            boolean hasReasoning = false;
            if (TextUtils.isEmpty(answer.getReasoning_content())) {
                if (answer.getReasoning_content_list() != null && !answer.getReasoning_content_list().isEmpty()) {
                    hasReasoning = true;
                }
            } else {
                hasReasoning = true;
            }
            EventLogger.logChatMessage(hasReasoning, "结束",
                    currentItem == null ? null : currentItem.getMessage_intent(),
                    currentItem == null ? null : currentItem.getMessage_id());
            renderAnswers(allInfo.getAnswer_list());
        } else if (status != null && status == 3) {
            renderAnswers(allInfo.getAnswer_list());
        } else {
            // Any other status, including null, hides the bottom bar until the answer is rendered.
            if (getBottomConfigView() != null) {
                getBottomConfigView().setVisibility(View.GONE);
            }
            // A history card with an unfinished answer is not streamed again; the answer object's
            // content is overwritten with the interruption text and drawn.
            if (allInfo.isHistory()) {
                if (answer != null) {
                    answer.setContent("生成中断，请重新提问");
                }
                renderAnswers(allInfo.getAnswer_list());
            } else {
                {
                    EventLogger.logDeepSearch("开始",
                            currentItem == null ? null : currentItem.getMessage_intent(),
                            currentItem == null ? null : currentItem.getMessage_id());
                }
                // The card shows the loading view and an empty thinking panel until the first
                // stream event arrives.
                setLoading(true);
                clearThinking();
                // Captured question id; each callback compares it with the current one so that a
                // holder rebound to another question ignores the older session's events.
                final String messageId = getMessageType();
                SseChatManager.INSTANCE.startSession(getMessageType(), new ChatSseListener() {

                    @Override
                    public void onThinking(SseThinkingData data) {
                        // The three guards keep a stream from writing into a detached view or into
                        // another message's row.
                        if (getRootView() == null || !getRootView().isAttachedToWindow()
                                || !Objects.equals(messageId, getMessageType())) {
                            return;
                        }
                        setLoading(false);

                        if (data != null) {
                            setTitleLoading(true);
                            Integer type = data.getType();
                            // Type 7 updates the content, types 5 and 6 go to the thinking
                            // handler, and any other type only turns on title loading.
                            if (type != null && type == 7) {
                                updateContent(data.getContent());
                            } else if (type != null && type == 5) {
                                handleThinkingData(data);
                            } else if (type != null && type == 6) {
                                handleThinkingData(data);
                            }
                        }
                    }

                    @Override
                    public void onAnswer(CardSseAnswerContent data) {
                        if (getRootView() == null || !getRootView().isAttachedToWindow()
                                || !Objects.equals(messageId, getMessageType())) {
                            return;
                        }
                        if (getSelectionListener() != null) {
                            getSelectionListener().invoke(true);
                        }
                        setLoading(false);
                        // answer is the object picked when the session started; it takes the
                        // streamed status, content and collected thinking items. bindCardData then
                        // reads that same object back from allInfo.
                        if (answer != null) {
                            answer.setStatus(data.getStatus());
                            answer.setContent(data.getContent());
                            answer.setReasoning_content_list(collectThinkingItems());
                        }

                        // With the new status 0 or 3 this renders the answer; with any other
                        // status bindCardData takes the streaming branch again and calls
                        // startSession once more.
                        bindCardData();
                        Integer status = data.getStatus();
                        // At status 0 the stored server copy is fetched so the card shows the
                        // persisted answer.
                        if (status != null && status == 0) {
                            fetchAnswerMessage();
                        }
                    }

                    @Override
                    public void onEvent(CardSseContents data) {
                        if (getRootView() == null || !getRootView().isAttachedToWindow()
                                || !Objects.equals(messageId, getMessageType())) {
                            return;
                        }
                        // Content status 2 only replaces the loading text, with an empty string
                        // for null content. Any other status hides loading and shows non-empty
                        // content as plain text, after title loading is switched off and the panel
                        // is collapsed.
                        if (data.getContent_status() != null
                                && data.getContent_status() == 2 // 根据content_status判断是否加载中
                        ) {
                            if (loadingView != null) {
                                loadingView.setLoadingText(data.getContent() == null ? "" : data.getContent());
                            }
                        } else {
                            setLoading(false);

                            if (data.getContent() != null &&
                                    ViewUtils.isNonEmpty(data.getContent())) {

                                setTitleLoading(false);
                                autoCollapse();

                                showText(data.getContent(), false, allInfo == null ? null : allInfo.getRich_text_style());
                            }
                        }
                    }

                    @Override
                    public void onStart() {
                        // The selection listener receives false while streaming; onAnswer and
                        // bindCardData pass true again.
                        ChatSseListener.DefaultImpls.onStart(this);
                        if (getSelectionListener() != null) {
                            getSelectionListener().invoke(false);
                        }
                    }

                    @Override
                    public void onComplete() {
                        ChatSseListener.DefaultImpls.onComplete(this);
                    }
                });
            }
        }
    }

    /**
     * Hides the regenerate button when the card is not selectable or the answer count reached the
     * limit. A null limit counts as 0, so any list hides it; with a limit of 3, three answers hide
     * it and two keep it. The method then hands the config and a regenerate action to the base
     * holder.
     */
    private void renderBottomConfig(List<CardSseText> answers) {

        // currentIndex must lie within answers here; unlike bindContent there is no fallback to
        // the first answer.
        CardSseText answer = answers == null ? null : answers.get(currentIndex);

        if (answer != null) {
            MsgBottomConfig bottomConfig = answer.getMessage_component();
            if (bottomConfig != null) {
                if (isSelectable()) {
                    if (answers.size() >= (bottomConfig.getRegenerate_limit_count() == null ? 0 : bottomConfig.getRegenerate_limit_count())) {
                        bottomConfig.setRegenerate_show_flag(false);
                    }
                } else {
                    bottomConfig.setRegenerate_show_flag(false);
                }
            }

            updateBottomConfig(
                    answer.getMessage_id(),
                    answer.getMessage_component(),
                    getContext(),
                    new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            // Regenerate first ends the question's stream session: the new answer
                            // streams under the same question id, and a kept session would hand it
                            // this answer's final text instead.
                            SseChatManager.INSTANCE.clearSession();
                            // The dismiss callback runs after the session is cleared, so whatever
                            // it triggers starts from a fresh session.
                            Function0<Unit> dismissCallback = getDismissCallback();
                            if (dismissCallback != null) {
                                dismissCallback.invoke();
                            }
                            return Unit.INSTANCE;
                        }
                    });
            // The pager is shown only for more than one answer, e.g. 1 of 1 hides it and 2 of 3
            // shows it.
            notifyProgress(currentIndex, answers.size(), answers.size() > 1);
        } else {
            if (getBottomConfigView() != null) {
                getBottomConfigView().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Falls back to the first answer when currentIndex is past the end. The stop anchor is shown
     * only for status 3, and blank content hides the content view before the menu is built.
     * Content goes through the law-search formatter and then renders as markdown when the rich
     * text style is 1, otherwise as linked text.
     */
    private void bindContent(List<CardSseText> answers) {
        if (answers == null || answers.isEmpty()) {
            return;
        }
        CardSseText answer = answers.get(0);
        if (currentIndex < answers.size()) {
            answer = answers.get(currentIndex);
        }
        notifyProgress(currentIndex, answers.size(), answers.size() > 1);
        if (getAnchorView() != null) {
            getAnchorView().setVisibility((answer.getStatus() != null && answer.getStatus() == 3) ? View.VISIBLE : View.GONE);
        }

        String content = answer.getContent() == null ? "" : answer.getContent();
        if (AppUtils2.isBlankString(content)) {
            if (getContentView() != null) {
                getContentView().setVisibility(View.GONE);
            }
            return;
        }
        if (getContentView() != null) {
            getContentView().setVisibility(View.VISIBLE);
        }

        content = LawSearchPopupHelper.INSTANCE.formatContent(content);
        if (allInfo != null && allInfo.getRich_text_style() != null && allInfo.getRich_text_style() == 1) {
            renderMarkdown(content, true);
        } else {
            showSpannableLinks(content);
        }
        initMenu();
    }

    /**
     * A plain reasoning string, even an empty one, is wrapped as a single thinking item of type 1
     * and takes priority over the reasoning list. The list may be null and is passed through
     * unchanged.
     */
    private void bindReasoning(List<CardSseText> answers) {
        if (answers == null || answers.isEmpty()) {
            return;
        }
        CardSseText answer = answers.get(0);
        if (currentIndex < answers.size()) {
            answer = answers.get(currentIndex);
        }

        String reasoning = answer.getReasoning_content();

        if (reasoning != null) {
            SseThinkingData tmp = new SseThinkingData(1, reasoning);
            List<SseThinkingData> tmpList = new ArrayList<>();
            tmpList.add(tmp);
            setThinkingData(tmpList);
        } else {
            setThinkingData(answer.getReasoning_content_list());
        }
    }

    /**
     * Looks up the row's views, hides the stop anchor and bottom bar, and starts in the loading
     * state; loading ends only when an answer is rendered or a stream event arrives.
     */
    @Override
    public void bind(View itemView, Context context, AppCompatImageView iv_header_logo) {
        super.bind(itemView, context, iv_header_logo);
        loadingView = itemView.findViewById(R.id.sseLoadingView);
        this.setAnchorView(itemView.findViewById(R.id.llStopChat));
        if (this.getAnchorView() != null) {
            this.getAnchorView().setVisibility(View.GONE);
        }
        contentLayout = itemView.findViewById(R.id.llContent);
        this.setBottomConfigView(itemView.findViewById(R.id.msgBtomConfig));
        if (this.getBottomConfigView() != null) {
            this.getBottomConfigView().setVisibility(View.GONE); // 默认不显示底部按钮
        }
        setLoading(true);
    }

    /**
     * Stores the callbacks first, because bindCardData uses the selection listener and session id
     * at once. The session id is the item's message id, which fetchAnswerMessage matches against.
     * Without card data nothing is rendered and the row stays loading. The select state is applied
     * last, from both the caller's flag and the item's own.
     */
    public void bindItem(ChatLeftSseTextData item, boolean isSelectable, boolean selected, ChatConfirmCallback confirmCallback, String referId, Function0<Unit> onDismiss, Function1<? super Boolean, Unit> selectionListener) {
        setReferId(referId);
        setSelectionListener(selectionListener);
        setDismissCallback(onDismiss);
        setActionListener(confirmCallback);
        this.currentItem = item;
        this.allInfo = item.getData();
        this.setSessionId(item.getMessage_id());
        this.setSelectable(isSelectable);
        if (this.allInfo != null) {
            NewTopTitleView titleView = getTitleView();
            if (titleView != null) {
                titleView.bindCard(null, null);
            }
            bindCardData();
        }
        setSelectState(selected, item.isSelectable());
    }

    @Override
    public void onShareClick() {
        share(currentItem);
    }

    /**
     * Moves to the previous answer and records it in allInfo so a rebind shows the same one. It
     * redraws from the existing list and does not start a stream.
     */
    @Override
    public void onLeftClick() {
        super.onLeftClick();
        if (allInfo == null) {
            return;
        }
        List<CardSseText> answers = allInfo.getAnswer_list();
        if (answers == null) {
            return;
        }
        currentIndex--;
        if (allInfo != null) {
            allInfo.setIndex(currentIndex);
        }
        renderAnswers(answers);
    }

    /**
     * The popup is placed over the content view at x offset 0 and at the last touch's y position,
     * cut to an int.
     */
    @Override
    public void openSearchPopup(MsgCardLawSearchPopup popup) {
        LawSearchPopupHelper.INSTANCE.showSearchPopup(
                getContext(),
                getContentView(),
                0,
                (int) getTouchY(),
                popup
        );
    }

    /**
     * Moves to the next answer and records it in allInfo, then redraws from the existing list
     * without streaming.
     */
    @Override
    public void onRightClick() {
        super.onRightClick();
        if (allInfo == null) {
            return;
        }
        List<CardSseText> answers = allInfo.getAnswer_list();
        if (answers == null) {
            return;
        }
        currentIndex++;
        if (allInfo != null) {
            allInfo.setIndex(currentIndex);
        }
        renderAnswers(answers);
    }
}
