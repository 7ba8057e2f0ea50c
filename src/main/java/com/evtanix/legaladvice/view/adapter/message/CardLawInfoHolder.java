/*
 * Renders a chat card that holds one or more generated legal answers and lets the user page
 * between them. bindRule stores the card and its ids, and refreshContent then picks the answer at
 * answerIndex. A stored answer is drawn through bindAnswers; a live one is streamed over SSE, with
 * each event filling in the loading text, reasoning, content and references. When the stream
 * reports status 0, loadCardMessage re-queries the session, swaps in the server's saved card if it
 * matches, and redraws. answerIndex is shared state: left and right clicks move it and write it
 * back into lawInfo, so a later refresh shows the same answer.
 */
package com.evtanix.legaladvice.view.adapter.message;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.analytics.EventLogger;
import com.evtanix.legaladvice.callback.DataCallback;
import com.evtanix.legaladvice.callback.LegalApi;
import com.evtanix.legaladvice.chat.contract.ChatConfirmCallback;
import com.evtanix.legaladvice.chat.data.CardSseAnswerContent;
import com.evtanix.legaladvice.chat.data.CardSseContents;
import com.evtanix.legaladvice.chat.data.ChatCardLawRuleData;
import com.evtanix.legaladvice.chat.data.Message;
import com.evtanix.legaladvice.chat.data.MessageList;
import com.evtanix.legaladvice.chat.data.MsgBottomConfig;
import com.evtanix.legaladvice.chat.data.MsgCardLawInfo;
import com.evtanix.legaladvice.chat.data.MsgCardLawInfoAnswer;
import com.evtanix.legaladvice.chat.data.MsgCardLawInfoAnswerRefer;
import com.evtanix.legaladvice.chat.data.SseThinkingData;
import com.evtanix.legaladvice.util2.JsonUtils;
import com.evtanix.legaladvice.logging.Logger;
import com.evtanix.legaladvice.content.model.ValueHolder;
import com.evtanix.legaladvice.util.AppUtils2;
import com.evtanix.legaladvice.util.ClickUtils;
import com.evtanix.legaladvice.util.SchemeRouter;
import com.evtanix.legaladvice.util.ViewUtils;
import com.evtanix.legaladvice.chat.convert.ChatSseListener;
import com.evtanix.legaladvice.chat.convert.SseChatManager;
import com.evtanix.legaladvice.chat.convert.SseListenerDefaults;
import com.evtanix.legaladvice.view.adapter.about.MsgAboutReferAdapter;
import com.evtanix.legaladvice.view.adapter.message.chat.ChatMessageItem;
import com.evtanix.legaladvice.widget.decoration.HeightItemDecoration;
import com.evtanix.legaladvice.widget.message.MsgReferenceTitleView;
import com.evtanix.legaladvice.widget.message.SseLoadingView;
import com.evtanix.legaladvice.widget.message.TopTitleView;

import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public final class CardLawInfoHolder extends DeepAnalysisViewHolder {
    private MsgAboutReferAdapter referAdapter;
    private RecyclerView caseList;
    private AppCompatTextView checkAllLawView;
    /**
     * Card payload whose answer list and index drive every bind; replaced by the server copy after
     * a finished stream.
     */
    private MsgCardLawInfo lawInfo;
    private ChatCardLawRuleData ruleData;
    /**
     * Position in lawInfo's answer list of the answer on screen; copied from lawInfo's index in
     * refreshContent and moved by one on each left or right click.
     */
    private int answerIndex;
    private SseLoadingView loadingView;
    private TopTitleView titleView;
    private MsgReferenceTitleView referTitleView;
    private ConstraintLayout contentLayout;

    /**
     * Fetches the session's messages and treats the first entry as the latest one. It adopts that
     * entry only if it is a CARD of sub type "14" whose message id equals the session id, its
     * content parses into MsgCardLawInfo, and the answer at answerIndex exists with non-empty
     * content.
     */
    private void loadCardMessage() {
        LegalApi.getInstance().queryMessages(getSessionId(), 1, new DataCallback<MessageList>() {
            @Override
            protected void onData(JSONObject jsonObject, MessageList data) {
                // The reply can arrive after the row was detached or recycled, so nothing is drawn
                // into a view that is no longer on screen.
                if (getRootView() == null || !getRootView().isAttachedToWindow()) {
                    return;
                }
                if (data != null && data.getList() != null) {
                    List<Message> messages = data.getList();
                    if (messages.isEmpty()) return;
                    Message lastMessage = messages.get(0);
                    if ("CARD".equals(lastMessage.getMessage_type())
                            && "14".equals(lastMessage.getMessage_sub_type())
                            && Objects.equals(lastMessage.getMessage_id(), getSessionId())) {
                        String messageContent = lastMessage.getMessage_content();
                        MsgCardLawInfo msgCardLawInfo = null == messageContent ? null
                                : (MsgCardLawInfo) JsonUtils.fromJson(messageContent, MsgCardLawInfo.class);
                        // Rejects a list too short for the current position, e.g. answerIndex 2
                        // with only two answers returns without changes.
                        if (null == msgCardLawInfo || msgCardLawInfo.getAnswer_list() == null
                                || msgCardLawInfo.getAnswer_list().size() <= answerIndex) {
                            return;
                        }
                        MsgCardLawInfoAnswer answer = msgCardLawInfo.getAnswer_list().get(answerIndex);
                        // An empty answer means the saved copy lacks the final text, so the
                        // locally built card is kept instead.
                        if (!TextUtils.isEmpty(answer.getContent())) {
                            lawInfo = msgCardLawInfo;
                            refreshContent();
                        }
                    }
                }
            }
        });
    }

    /**
     * Tells the selection listener true, then chooses by the current answer's status: 3 and 0 draw
     * the stored answers, and any other value streams a new answer unless the card is history.
     */
    private void refreshContent() {
        if (null != getSelectionListener()) {
            getSelectionListener().invoke(true);
        }
        if (null == lawInfo) {
            return;
        }
        if (lawInfo.getAnswer_list() == null || lawInfo.getAnswer_list().isEmpty()) {
            return;
        }
        // With no saved index the newest answer is shown, e.g. three answers give index 2.
        if (lawInfo.getIndex() == null) {
            lawInfo.setIndex(lawInfo.getAnswer_list().size() - 1);
        }
        // Following lawInfo's index means a rebind after paging restores the answer that was on
        // screen.
        answerIndex = null == lawInfo.getIndex() ? 0 : lawInfo.getIndex();
        MsgCardLawInfoAnswer currentAnswer = lawInfo.getAnswer_list().get(answerIndex);
        // a missing status falls through to the generating branch
        int status = null == currentAnswer.getStatus() ? -1 : currentAnswer.getStatus();
        switch (status) {
            case 3:
                bindAnswers(lawInfo.getAnswer_list());
                break;
            case 0:
                // The first argument records whether the finished answer carried reasoning text.
                EventLogger.logChatMessage(!TextUtils.isEmpty(currentAnswer.getReasoning_content()),
                        "结束",
                        ruleData == null ? null : ruleData.getMessage_intent(),
                        ruleData == null ? null : ruleData.getMessage_id());
                // 聊天结束
                bindAnswers(lawInfo.getAnswer_list());
                break;
            default:
                // The bottom bar stays hidden while an answer is unfinished.
                if (null != getBottomConfigView()) {
                    getBottomConfigView().setVisibility(View.GONE);
                }
                // A history card cannot resume its stream, so the answer is replaced with an
                // interruption notice and its references dropped before drawing.
                if (lawInfo.isHistory()) {
                    setLoadingState(false);
                    currentAnswer.setContent("生成中断，请重新提问");
                    currentAnswer.setRefer_items(null);
                    bindAnswers(lawInfo.getAnswer_list());
                } else {
                    EventLogger.logDeepSearch("开始",
                            ruleData == null ? null : ruleData.getMessage_intent(),
                            ruleData == null ? null : ruleData.getMessage_id());
                    setLoadingState(true);
                    setReferVisible(false);
                    // Clears the previous reasoning so the new stream starts from an empty block.
                    clearDeepContent();
                    // The question id at stream start is captured; each callback compares it with
                    // the holder's current id, so a holder rebound to another question ignores
                    // late events.
                    final String messageId = getMessageType();
                    SseChatManager.INSTANCE.startSession(getMessageType(), new ChatSseListener() {
                        @Override
                        public void onAnswer(CardSseAnswerContent data) {
                            if (getRootView() == null || !getRootView().isAttachedToWindow()
                                    || !Objects.equals(messageId, getMessageType())) {
                                return;
                            }
                            if (null != getSelectionListener()) {
                                getSelectionListener().invoke(true);
                            }
                            setLoadingState(false);
                            // Copies the event's status, the reasoning shown so far, the content
                            // and the references into the answer; refreshContent then re-reads the
                            // new status, and 0 or 3 draw through bindAnswers.
                            currentAnswer.setStatus(data.getStatus());
                            currentAnswer.setReasoning_content(getDeepContent());
                            // 答案
                            currentAnswer.setContent(data.getContent());
                            // Stream reference items are serialized and parsed back with the law
                            // reference type token to become typed refer entries.
                            List<MsgCardLawInfoAnswerRefer> refers = (List<MsgCardLawInfoAnswerRefer>) JsonUtils.fromJsonWithType(JsonUtils.toJson(data.getStream_refer_items()),
                                    new ReferListTypeToken.Law().getType());
                            currentAnswer.setRefer_items(refers);
                            refreshContent();
                            // Status 0 marks the end of the answer; the reload swaps in the
                            // server's saved card when its answer has content.
                            if (null != data.getStatus() && data.getStatus() == 0) {
                                // 重新加载消息列表
                                loadCardMessage();
                            }
                        }

                        @Override
                        public void onStart() {
                            if (null != getSelectionListener()) {
                                // Streaming passes false here, while answer events and
                                // refreshContent pass true again.
                                getSelectionListener().invoke(false);
                            }
                        }

                        @Override
                        public void onEvent(CardSseContents data) {
                            if (getRootView() == null || !getRootView().isAttachedToWindow()
                                    || !Objects.equals(messageId, getMessageType())) {
                                return;
                            }
                            // Status 2 keeps the loading view and only updates its text, with null
                            // content shown as an empty string.
                            if (null != data.getContent_status() && data.getContent_status() == 2) {
                                // 展示加载态
                                if (null != loadingView) {
                                    loadingView.setLoadingText(null == data.getContent() ? "" : data.getContent());
                                }
                            } else {
                                setLoadingState(false);
                                // Elapsed thinking seconds are shown and stored on the answer as
                                // an int via intValue.
                                if (null != data.getThinking_elapsed_secs()) {
                                    setAnalysisTime(data.getThinking_elapsed_secs());
                                    currentAnswer.setThinking_elapsed_secs(data.getThinking_elapsed_secs().intValue());
                                }
                                // Reasoning text takes priority; plain content is shown only for
                                // events without reasoning.
                                if (ViewUtils.isNonEmpty(data.getReasoning_content())) {
                                    showDeepContent(data.getReasoning_content());
                                } else {
                                    showContentText(data.getContent());
                                }
                            }
                        }

                        @Override
                        public void onFinish() {
                            SseListenerDefaults.onFinish(this);
                        }

                        @Override
                        public void onThinking(SseThinkingData data) {
                            SseListenerDefaults.onThinking(this, data);
                        }
                    });
                }
                break;
        }
    }

    /**
     * Hides the loading view, then draws the answer at answerIndex in order: reasoning, content,
     * bottom bar and references.
     */
    private void bindAnswers(List<MsgCardLawInfoAnswer> answers) {
        // 加载进度条消失
        setLoadingState(false);
        bindReasoning(answers);
        bindContent(answers);
        bindBottomConfig(answers);
        bindRefers(answers);
    }

    private void setCheckAllVisible(boolean show) {
        if (null != checkAllLawView) {
            checkAllLawView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }


    private void setReferVisible(boolean show) {
        if (null != caseList) {
            caseList.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        setCheckAllVisible(show);
    }

    private void setLoadingState(boolean loading) {
        if (null != loadingView) {
            loadingView.setLoading(loading);
        }
        if (null != contentLayout) {
            contentLayout.setVisibility(loading ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The regenerate button stays only on a selectable card whose answer count is below the limit;
     * a null limit counts as 0, so any count hides it, e.g. limit 3 with three answers hides it
     * too.
     */
    private void bindBottomConfig(List<MsgCardLawInfoAnswer> answers) {
        MsgCardLawInfoAnswer answer = null != answers ? answers.get(answerIndex) : null;
        if (null != answer) {
            final MsgBottomConfig bottomConfig = answer.getMessage_component();
            if (null != bottomConfig) {
                if (isSelectable()) {
                    if (answers.size() >= (null == bottomConfig.getRegenerate_limit_count() ? 0 : bottomConfig.getRegenerate_limit_count())) {
                        bottomConfig.setRegenerate_show_flag(false);
                    }
                } else {
                    bottomConfig.setRegenerate_show_flag(false);
                }
            }
            // The answer's own message id and component configure the bar; the regenerate action
            // also runs the dismiss callback if one was set.
            updateBottomConfig(answer.getMessage_id(), answer.getMessage_component(), getContext(), () -> {
                // Regenerate first ends the question's stream session, so the new answer opens its
                // own stream.
                SseChatManager.INSTANCE.clearSession();
                if (null != getDismissCallback()) {
                    getDismissCallback().invoke();
                }
                return Unit.INSTANCE;
            });
            // Passes the current position, the total count and whether more than one answer
            // exists.
            notifyProgress(answerIndex, answers.size(), answers.size() > 1);
        } else {
            if (null != getBottomConfigView()) {
                getBottomConfigView().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Falls back to the first answer when answerIndex is not below the list size.
     */
    private void bindContent(List<MsgCardLawInfoAnswer> answers) {
        if (null == answers || answers.isEmpty()) {
            return;
        }
        MsgCardLawInfoAnswer answer = answers.get(0);
        if (answerIndex < answers.size()) {
            answer = answers.get(answerIndex);
        }
        if (null != getAnchorView()) {
            // The anchor view is visible for any status other than 3, including a missing status.
            getAnchorView().setVisibility(null == answer.getStatus() || answer.getStatus() != 3 ? View.VISIBLE : View.GONE);
        }
        // 内容
        String content = null == answer.getContent() ? "" : answer.getContent();
        // Blank content hides the content view and skips the menu setup.
        if (AppUtils2.isBlankString(content)) {
            if (null != getContentView()) {
                getContentView().setVisibility(View.GONE);
            }
            return;
        }
        if (null != getContentView()) {
            getContentView().setVisibility(View.VISIBLE);
        }
        // Only rich_text_style 1 goes through showText; every other value, null included, renders
        // through showSpannableLinks.
        boolean isRichText = null != lawInfo && null != lawInfo.getRich_text_style() && lawInfo.getRich_text_style() == 1;
        if (isRichText) {
            showText(content, false, 1);
        } else {
            showSpannableLinks(content);
        }
        initMenu();
    }

    // 展示思考过程
    private void bindReasoning(List<MsgCardLawInfoAnswer> answers) {
        if (null == answers || answers.isEmpty()) {
            return;
        }
        MsgCardLawInfoAnswer answer = answers.get(0);
        if (answerIndex < answers.size()) {
            answer = answers.get(answerIndex);
        }
        showDeepContent(answer.getReasoning_content());
        // Writes the seconds back as an int so the stored value matches what is displayed.
        if (null != answer.getThinking_elapsed_secs()) {
            int time = answer.getThinking_elapsed_secs().intValue();
            setAnalysisTime(time);
            answer.setThinking_elapsed_secs(time);
        }
    }

    private void showContentText(String content) {
        // Used while streaming; passes the card's style as is, null when lawInfo is missing.
        showText(content, false, null == lawInfo ? null : lawInfo.getRich_text_style());
    }

    /**
     * Shows only the first reference group. A status of 3, no groups or an empty first group hides
     * both the title and the list.
     */
    private void bindRefers(List<MsgCardLawInfoAnswer> answers) {
        MsgCardLawInfoAnswer answer = null != answers ? answers.get(answerIndex) : null;
        if (null != answer) {
            List<MsgCardLawInfoAnswerRefer> refers = answer.getRefer_items();
            if (null == refers || refers.isEmpty() || (null != answer.getStatus() && answer.getStatus() == 3)) {
                if (null != referTitleView) {
                    referTitleView.setVisibility(View.GONE);
                }
                setReferVisible(false);
                return;
            }
            MsgCardLawInfoAnswerRefer refer = refers.get(0);
            if (null == refer.getItems() || refer.getItems().isEmpty()) {
                if (null != referTitleView) {
                    referTitleView.setVisibility(View.GONE);
                }
                setReferVisible(false);
                return;
            }
            if (null != referTitleView) {
                referTitleView.setVisibility(View.VISIBLE);
                // The title view's expand callback controls whether the list and the check-all
                // link become visible.
                referTitleView.bind(R.drawable.ic_refer_law, refer.getTitle(), null);
            }
            if (null != referAdapter) {
                referAdapter.setData(refer.getItems());
            }
            if (null == checkAllLawView) {
                return;
            }
            // The check-all link opens the first group's scheme url.
            ClickUtils.setOnSafeClick(checkAllLawView, v -> {
                SchemeRouter.openScheme(getContext(), refer.getScheme_url(), null, null, 12, null);
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * Entry point for a card. The session id is the card's message id and the message type is the
     * question's message id, which keys the stream. The title, dismiss callback and first refresh
     * are applied only when the card has data, and the select state is always set.
     */
    public final void bindRule(ChatCardLawRuleData card,
                         boolean selectable,
                         boolean selected,
                         ChatConfirmCallback action,
                         String userId,
                         Function0<Unit> dismiss,
                         Function1<? super Boolean, Unit> selectListener) {
        setActionListener(action);
        setSessionId(card.getMessage_id());
        ruleData = card;
        lawInfo = ruleData.getData();
        setReferId(userId);
        setSelectable(selectable);
        setMessageType(null == lawInfo ? null : lawInfo.getQuestion_message_id());
        setSelectionListener(selectListener);
        if (null != lawInfo) {
            if (null != titleView) {
                titleView.bind(lawInfo.getTitle(), lawInfo.getIcon());
            }
            setDismissCallback(dismiss);
            refreshContent();
        }
        setSelectState(selected, card.isSelectable());
    }

    /**
     * Looks up the card's views and sets the starting state: references, anchor and bottom bar
     * hidden, loading shown until an answer is drawn.
     */
    @Override
    public void bind(View view, Context context, AppCompatImageView selectView) {
        super.bind(view, context, selectView);
        checkAllLawView = view.findViewById(R.id.tvCheckAllLaw);
        loadingView = view.findViewById(R.id.sseLoadingView);
        contentLayout = view.findViewById(R.id.clLayout);
        titleView = view.findViewById(R.id.topView);
        setAnchorView(view.findViewById(R.id.llStopChat));
        if (null != getAnchorView()) {
            getAnchorView().setVisibility(View.GONE);
        }
        referTitleView = view.findViewById(R.id.referTitleView);
        if (null != referTitleView) {
            referTitleView.setVisibility(View.GONE);
            // Expanding or collapsing the reference title toggles the list and the check-all link
            // together.
            referTitleView.setExpandCallback(expand -> {
                // 展开事件
                Logger.logEvent(new ValueHolder(9));
                setReferVisible(expand);
                return Unit.INSTANCE;
            });
        }
        caseList = view.findViewById(R.id.caseListView);
        if (null != caseList) {
            caseList.setLayoutManager(new LinearLayoutManager(context));
            // Views may be bound again, and this count check keeps dividers from stacking.
            if (caseList.getItemDecorationCount() == 0) {
                caseList.addItemDecoration(new HeightItemDecoration(getContext(), Color.parseColor("#1A000000"), 0.5f, 0.0f));
            }
        }
        referAdapter = new MsgAboutReferAdapter();
        if (null != caseList) {
            caseList.setAdapter(referAdapter);
        }
        setReferVisible(false);
        setBottomConfigView(view.findViewById(R.id.msgLawBtomConfig));
        if (null != getBottomConfigView()) {
            getBottomConfigView().setVisibility(View.GONE);
        }
        setLoadingState(true);
    }


    @Override
    public void onShareClick() {
        // Shares the whole rule card, not just the answer on screen.
        share(ruleData);
    }

    @Override
    public void onLeftClick() {
        // Steps back one answer, saves the position into lawInfo so refreshContent restores it,
        // and redraws.
        super.onLeftClick();
        if (null != lawInfo) {
            List<MsgCardLawInfoAnswer> answers = lawInfo.getAnswer_list();
            if (null != answers) {
                --answerIndex;
                if (null != lawInfo) {
                    lawInfo.setIndex(answerIndex);
                }
                bindAnswers(answers);
            }
        }
    }

    @Override
    public void onRightClick() {
        // Steps forward one answer, saves the position into lawInfo, and redraws the same way as
        // the left click.
        super.onRightClick();
        if (null != lawInfo) {
            List<MsgCardLawInfoAnswer> answers = lawInfo.getAnswer_list();
            if (null != answers) {
                ++answerIndex;
                if (null != lawInfo) {
                    lawInfo.setIndex(answerIndex);
                }
                bindAnswers(answers);
            }
        }
    }
}
