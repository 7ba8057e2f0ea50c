/*
 * Binds a chat answer card that can hold several generated answers to one question, pages between
 * them and streams an unfinished one. The view-level bind(rootView, ...) looks up the child views
 * that the other methods null-check, wires the draft click handlers and leaves the card loading.
 * bind(item, ...) stores the item and its payload, then refreshAnswerState picks the answer index
 * (by default the last) and either renders it through applyAnswerList or starts an SSE session
 * whose callbacks fill that answer and call refreshAnswerState again. answerIndex and the
 * payload's stored index are kept in step, and the paging, export and click handlers all read the
 * answer at that index. After a stream finishes, requestLatestMessage reloads the server copy.
 */
package com.evtanix.legaladvice.view.adapter.message;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.analytics.EventLogger;
import com.evtanix.legaladvice.bean.ChatSseEnd;
import com.evtanix.legaladvice.callback.DataCallback;
import com.evtanix.legaladvice.callback.LegalApi;
import com.evtanix.legaladvice.chat.callback.OnFileActionListener;
import com.evtanix.legaladvice.chat.contract.ChatConfirmCallback;
import com.evtanix.legaladvice.chat.data.CardFileDownload;
import com.evtanix.legaladvice.chat.data.CardSseAnswerContent;
import com.evtanix.legaladvice.chat.data.CardSseContents;
import com.evtanix.legaladvice.chat.data.ChatTitleWithTextData;
import com.evtanix.legaladvice.chat.data.Message;
import com.evtanix.legaladvice.chat.data.MessageList;
import com.evtanix.legaladvice.chat.data.MsgBottomConfig;
import com.evtanix.legaladvice.chat.data.MsgCardLawSearchPopup;
import com.evtanix.legaladvice.chat.data.MsgTextWithStatus;
import com.evtanix.legaladvice.chat.data.MsgTextWithTitleContent;
import com.evtanix.legaladvice.chat.data.SseThinkingData;
import com.evtanix.legaladvice.util2.JsonUtils;
import com.evtanix.legaladvice.logging.Logger;
import com.evtanix.legaladvice.content.WebUrls;
import com.evtanix.legaladvice.content.model.ValueHolder;
import com.evtanix.legaladvice.util.AppUtils2;
import com.evtanix.legaladvice.util.SchemeRouter;
import com.evtanix.legaladvice.util.ViewUtils;
import com.evtanix.legaladvice.chat.convert.ChatContentRepository;
import com.evtanix.legaladvice.chat.convert.ChatSseListener;
import com.evtanix.legaladvice.chat.convert.LawSearchPopupHelper;
import com.evtanix.legaladvice.chat.convert.SseChatManager;
import com.evtanix.legaladvice.chat.convert.SseListenerDefaults;
import com.evtanix.legaladvice.view.activity.msg.DocDraftActivity;
import com.evtanix.legaladvice.view.adapter.message.chat.ChatMessageItem;
import com.evtanix.legaladvice.widget.message.MessageBottomConfigView;
import com.evtanix.legaladvice.widget.message.NewTopTitleView;
import com.evtanix.legaladvice.widget.message.SseLoadingView;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.text.Regex;
import kotlin.text.RegexOption;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

/**
 * 聊天消息卡片
 */
public final class ChatAnswerHolder extends ThinkingMessageHolder {
    /**
     * Card payload holding the answer list, the stored index, the title and the rich-text flag;
     * every rendering step reads it, and it is null when the item carries no data.
     */
    private MsgTextWithTitleContent contentData;
    private SseLoadingView sseLoadingView;
    private ConstraintLayout thinkingView;
    private LinearLayout contentLayout;
    private AppCompatTextView titleView;
    private LinearLayout allContentLayout;
    private AppCompatTextView checkAllContentView;
    private View checkBackgroundView;
    private AppCompatTextView fileNameView;
    /**
     * The whole bound item; its sub message type "23" switches the click targets and the style
     * stripping.
     */
    private ChatTitleWithTextData chatData;
    private OnFileActionListener downloadListener;
    /**
     * Position of the answer being shown in the payload's answer list; refreshAnswerState copies
     * it from the payload's index, and the paging handlers write it back there.
     */
    private int answerIndex;

    public final void bind(final ChatTitleWithTextData item, final boolean isSelectable,final boolean isMultiSelect,
            final ChatConfirmCallback onActionListener, final OnFileActionListener listener, final String chatId,
            final Function0<Unit> dismissCallback, final Function1<? super Boolean, Unit> selectCallback) {
        // The holder's message type is set from the payload's question message id, and its session
        // id from the item's own message id; later code treats getMessageType() as the question id
        // and getSessionId() as the card's id.
        setReferId(chatId);
        setSelectionListener(selectCallback);
        setDismissCallback(dismissCallback);
        setActionListener(onActionListener);
        downloadListener = listener;
        chatData = item;
        contentData = item.getData();
        setMessageType(contentData == null ? null : contentData.getQuestion_message_id());
        setSelectable(isSelectable);
        setSessionId(item.getMessage_id());
        // Without a payload the card keeps whatever loading state the view-level bind left and
        // only the selection state is applied.
        if (contentData != null) {
            NewTopTitleView headerBinding = getTitleView();
            if (headerBinding != null) {
                headerBinding.bindCard(null, null);
            }
            setDismissCallback(dismissCallback);
            // Decides between rendering stored answers, marking an interrupted history answer, or
            // starting a live stream.
            refreshAnswerState();
        }
        // Runs for every item, so multi-select styling is applied even when the payload is
        // missing.
        setSelectState(isMultiSelect,item.isSelectable());
    }

    @Override
    public void onShareClick() {
        share(chatData);
    }
    @Override
    public void onLeftClick() {
        super.onLeftClick();
        if (contentData != null
            && contentData.getAnswer_list() != null
        ) {
            // Moves one answer back and stores the new position on the payload, so a later rebind
            // through refreshAnswerState reopens the same answer instead of defaulting to the last
            // one.
            int index = --answerIndex;
            contentData.setIndex(index);
            applyAnswerList(contentData.getAnswer_list());
        }
    }

    /**
     * 点击法律查询
     */
    @Override
    public void openSearchPopup(MsgCardLawSearchPopup popup) {
        // The popup is anchored to the content view at x 0 and at the last touch Y, which is cut
        // to an int.
        LawSearchPopupHelper.INSTANCE.show(getContext(), getContentView(), 0, (int) getTouchY(), popup);
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        if (contentData != null
            && contentData.getAnswer_list() != null
        ) {
            // Moves one answer forward; this mirrors onLeftClick and persists the index on the
            // payload in the same way.
            int index = ++answerIndex;
            contentData.setIndex(index);
            applyAnswerList(contentData.getAnswer_list());
        }
    }

    @Override
    public void onExportClick() {
        EventLogger.logClick("Fazhi_da_fazhiCommu_chatBottomBar_bottomButton", "下载");
        if (contentData != null
                && contentData.getAnswer_list() != null) {
            // getOrNull returns null for an index outside the list, so export quietly does nothing
            // then rather than throwing.
            MsgTextWithStatus msgTextWithStatus = CollectionsKt.getOrNull(contentData.getAnswer_list(), answerIndex);
            if (msgTextWithStatus != null) {
                CardFileDownload fileDownload = msgTextWithStatus.getDownload_file();
                // Both the file URL and the file name must be non-null and pass isValidText before
                // the listener is asked to handle the file.
                if (   fileDownload != null
                    && fileDownload.getFile_url() != null && ViewUtils.isValidText(fileDownload.getFile_url())
                    && fileDownload.getFile_name() != null && ViewUtils.isValidText(fileDownload.getFile_name())
                ) {
                    if (downloadListener != null) {
                        downloadListener.onFileAction(fileDownload.getFile_url(), fileDownload.getFile_name());
                    }
                }
            }
        }
    }

    /** 请求最新的一条消息来刷新 answer list */
    private void requestLatestMessage() {
        // Asks for one message of this card's session; only the first entry of the result is
        // examined.
        LegalApi.getInstance().queryMessages(getSessionId(), 1, new DataCallback<MessageList>() {
            @Override
            protected void onData(JSONObject originData, MessageList data) {
                View itemView = getRootView();
                // The holder may have been recycled or detached while the request ran; a detached
                // root view means the result is dropped.
                if (itemView == null || !itemView.isAttachedToWindow()) return;
                if (data != null) {
                    List<Message> messages = data.getList();
                    if (messages != null && !messages.isEmpty()) {
                        Message message = messages.get(0);
                        // The reply counts only if it is a CARD message of sub type 17, 19, 22 or
                        // 23 whose id matches this card's session id, so a reply for another card
                        // is ignored.
                        if ("CARD".equals(message.getMessage_type())
                                && ("17".equals(message.getMessage_sub_type())
                                        || "19".equals(message.getMessage_sub_type())
                                        || "22".equals(message.getMessage_sub_type())
                                        || "23".equals(message.getMessage_sub_type())
                                )
                                && message.getMessage_id() != null && message.getMessage_id().equals(getSessionId())
                        ) {
                            String messageContent = message.getMessage_content();
                            MsgTextWithTitleContent clData = messageContent == null ? null
                                : JsonUtils.fromJson(messageContent, MsgTextWithTitleContent.class);
                            List<MsgTextWithStatus> answerList = clData == null ? null: clData.getAnswer_list();
                            if (answerList != null
                                && !answerList.isEmpty() && answerList.size() > answerIndex) {
                                String answerText = answerList.get(answerIndex).getContent();
                                boolean isTextReady = answerText != null && ViewUtils.isValidText(answerText);
                                // The list is replaced only when that answer already has real
                                // text; otherwise the locally streamed copy is kept.
                                if (isTextReady) {
                                    //通知刷新
                                    if (contentData != null) {
                                        contentData.setAnswer_list(answerList);
                                    }
                                    // Re-running the state machine renders the fresh list; with a
                                    // completed status it goes straight to applyAnswerList.
                                    refreshAnswerState();
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void bind(View rootView, Context context, AppCompatImageView likeBtn) {
        super.bind(rootView, context, likeBtn);
        // Looks up the child views once per holder; the stop anchor and bottom bar start hidden
        // and are shown later by bindContentText and updateBottomConfig.
        sseLoadingView = rootView.findViewById(R.id.sseLoadingView);
        setAnchorView(rootView.findViewById(R.id.llStopChat));
        if (getAnchorView() != null) {
            getAnchorView().setVisibility(View.GONE);
        }
        contentLayout = rootView.findViewById(R.id.llContent);
        setBottomConfigView((MessageBottomConfigView) rootView.findViewById(R.id.msgBtomConfig));
        if (getBottomConfigView() != null) {
            getBottomConfigView().setVisibility(View.GONE);
        }
        titleView = rootView.findViewById(R.id.tvTitle);
        checkAllContentView = rootView.findViewById(R.id.tvCheckAllContent);
        checkBackgroundView = rootView.findViewById(R.id.viewCheckbg);
        allContentLayout = rootView.findViewById(R.id.llAllContent);
        thinkingView = rootView.findViewById(R.id.llThinkingShow);
        fileNameView = rootView.findViewById(R.id.fileName);
        // The draft panel and full-content block both start hidden; setDraftState later shows
        // exactly one of them.
        if (thinkingView != null) {
            thinkingView.setVisibility(View.GONE);
        }
        if (allContentLayout != null) {
            allContentLayout.setVisibility(View.GONE);
        }
        if (thinkingView != null) {
            thinkingView.setOnClickListener(v -> {
                // Sub type "23" cards open a web detail page; every other card opens
                // DocDraftActivity in the in-progress mode.
                if (chatData != null && "23".equals(chatData.getSub_message_type())) {
                    //跳转卡片详情
                    Integer count = SseChatManager.INSTANCE.getSessionEventId();
                    // Nothing happens for a "23" card when the stream manager has no event id.
                    if (count != null) {
                        // Version is one below the event id but never below 1, e.g. an event id of
                        // 3 gives "2" while 1 or 0 gives "1".
                        int version = count > 1 ? count - 1 : 1;
                        if (contentData != null) {
                            MsgTextWithStatus contentStatus = null;
                            if (contentData.getAnswer_list() != null) {
                                // Reads the answer at answerIndex directly, so the id passed on is
                                // that of the answer currently on screen; a missing id becomes "".
                                contentStatus = contentData.getAnswer_list().get(answerIndex);
                            }
                            String messageId = contentStatus == null || contentStatus.getMessage_id() == null
                                ? "" : contentStatus.getMessage_id();
                            String questionId = getMessageType();
                            SchemeRouter.openPage(context, WebUrls.instance.getDraftDetailUrl(false,
                                messageId, questionId != null ? questionId : "", String.valueOf(version)),
                                null, 2, null, null, 52, null);
                        }
                    }
                    return;
                }
                Intent intent = new Intent(context, DocDraftActivity.class);
                intent.putExtra("msgId", getMessageType());
                // complete=false asks the draft screen for the unfinished state; the check-all
                // handler below passes true with the content.
                intent.putExtra("complete", false);
                context.startActivity(intent);
            });
        }
        if (checkAllContentView != null) {
            checkAllContentView.setOnClickListener(v -> {
                // Same split as the draft panel, but the "23" page is opened with the first flag
                // true and version fixed at "1".
                if (chatData != null && "23".equals(chatData.getSub_message_type())) {
                    //跳转卡片详情
                    if (contentData != null) {
                        MsgTextWithStatus contentStatus = null;
                        if (contentData.getAnswer_list() != null) {
                            contentStatus = contentData.getAnswer_list().get(answerIndex);
                        }
                        String messageId = contentStatus == null || contentStatus.getMessage_id() == null
                            ? "" : contentStatus.getMessage_id();
                        String questionId = getMessageType();
                        SchemeRouter.openPage(context, WebUrls.instance.getDraftDetailUrl(true,
                            messageId, questionId != null ? questionId : "", "1"),
                            null, 2, null, null, 52, null);
                    }
                    return;
                }
                Intent intent = new Intent(context, DocDraftActivity.class);
                intent.putExtra("msgId", getMessageType());
                intent.putExtra("complete", true);
                // Content and download file are both taken from the answer at answerIndex, or null
                // when the payload or list is absent.
                intent.putExtra("content", contentData == null
                    || contentData.getAnswer_list() == null
                    || contentData.getAnswer_list().get(answerIndex) == null ? null : contentData.getAnswer_list().get(answerIndex).getContent());
                intent.putExtra("fileUrl", contentData == null
                    || contentData.getAnswer_list() == null
                    || contentData.getAnswer_list().get(answerIndex) == null ? null : contentData.getAnswer_list().get(answerIndex).getDownload_file());
                context.startActivity(intent);
            });
        }
        // A freshly bound view shows the spinner until an answer list is applied or a stream event
        // arrives.
        setLoading(true);
    }


    /**
     * The flag is inverted relative to the name: true hides the check-all text and its background,
     * false shows them; callers pass true when there is no text to expand.
     */
    private void setCheckAllVisible(boolean visible) {
        if (checkAllContentView != null) {
            checkAllContentView.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
        if (checkBackgroundView != null) {
            checkBackgroundView.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
    }


    /**
     * Removes every style block, matching across line breaks and in any case; the lazy match stops
     * at the first closing tag, e.g. "a<style>x</style>b<STYLE>y</STYLE>c" becomes "abc" and keeps
     * the b between them.
     */
    private String stripStyleTags(String html) {
        // 支持跨行匹配 <style ...> ... </style>
        return new Regex("<style[\\s\\S]*?</style>", RegexOption.IGNORE_CASE).replace(html, "");
    }

    /**
     * Streamed text is cached under the question id, with null stored as an empty string; nothing
     * is saved when the holder has no question id.
     */
    private void saveContent(String message) {
        String messageId = getMessageType();
        if (messageId != null) {
            ChatContentRepository.INSTANCE.save(messageId, message == null ? "" : message);
        }
    }

    /**
     * Stops the spinner, then renders reasoning, body text and bottom bar for the current
     * answerIndex, in that order.
     */
    private void applyAnswerList(List<MsgTextWithStatus> answerList) {
        setLoading(false);
        bindReasoning(answerList);
        bindContentText(answerList);
        bindRegenerateButton(answerList);
    }

    /**
     * Spinner and content layout are mutually exclusive: loading hides the content layout, not
     * loading shows it.
     */
    private void setLoading(boolean loading) {
        if (sseLoadingView != null) {
            sseLoadingView.setLoading(loading);
        }
        if (contentLayout != null) {
            contentLayout.setVisibility(loading ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * true shows the draft panel with the current answer's draft name and hides the full content;
     * false does the reverse and sets the card title.
     */
    private void setDraftState(boolean active) {
        if (active) {
            if (allContentLayout != null) {
                allContentLayout.setVisibility(View.GONE);
            }
            if (thinkingView != null) {
                thinkingView.setVisibility(View.VISIBLE);
            }
            if (contentData != null && contentData.getAnswer_list() != null) {
                // getOrNull keeps an out-of-range index from throwing; the file name is then left
                // unchanged.
                MsgTextWithStatus contextStatus = CollectionsKt.getOrNull(contentData.getAnswer_list(), answerIndex);
                if (contextStatus != null
                    && contextStatus.getDraft() != null) {
                    if (fileNameView != null) {
                        fileNameView.setText(contextStatus.getDraft().getDraft_name());
                    }
                }
            }
        } else {
            if (allContentLayout != null) {
                allContentLayout.setVisibility(View.VISIBLE);
            }
            if (thinkingView != null) {
                thinkingView.setVisibility(View.GONE);
            }
            if (titleView != null) {
                titleView.setText(contentData != null ? contentData.getTitle() : null);
            }
        }
    }

    private void refreshAnswerState() {
        // The selection callback is told true first, even when there is nothing to render, so
        // selection is re-enabled after a stream.
        if (getSelectionListener() != null) {
            getSelectionListener().invoke(true);
        }
        if (contentData == null) {
            return;
        }
        List<MsgTextWithStatus> answerList = contentData.getAnswer_list();
        if (answerList == null || answerList.isEmpty()) {
            return;
        }
        Integer index = contentData.getIndex();
        if (index == null) {
            // With no stored index the last answer is chosen, e.g. three answers give index 2.
            index = (contentData.getAnswer_list() == null ? 1 : contentData.getAnswer_list().size()) - 1;
        }
        // The chosen index is written back so later paging and rebinding start from it.
        contentData.setIndex(index);
        answerIndex = contentData.getIndex() == null ? 0 : contentData.getIndex();
        MsgTextWithStatus contentStatus = contentData.getAnswer_list() == null ? null : contentData.getAnswer_list().get(answerIndex);
        Integer status = contentStatus == null ? null : contentStatus.getStatus();
        // Status 0 is a finished answer: its completion is logged, with a flag for whether any
        // reasoning text or reasoning list exists, and then it is rendered.
        if (status != null
                && status == 0
        ) {
            CharSequence reasoningContent = contentStatus.getReasoning_content();
            boolean hasReasoning = (reasoningContent != null && reasoningContent.length() != 0)
                || (contentStatus.getReasoning_content_list() != null
                    && !contentStatus.getReasoning_content_list().isEmpty());
            EventLogger.logChatMessage(
                hasReasoning,
                "结束",
                chatData == null ? null : chatData.getMessage_intent(),
                chatData == null ? null : chatData.getMessage_id()
            );
            applyAnswerList(contentData.getAnswer_list());
        } else if (status != null
            && status == 3
        ) {
            // Status 3 is rendered at once as well; bindContentText shows the stop anchor only for
            // this status.
            applyAnswerList(contentData.getAnswer_list());
        } else {
            if (getBottomConfigView() != null) {
                getBottomConfigView().setVisibility(View.GONE);
            }
            // An unfinished answer loaded from history cannot be resumed, so its text is replaced
            // with an interruption notice and the check-all controls are hidden.
            if (contentData.isHistory()) {
                if (contentStatus != null) {
                    contentStatus.setContent("生成中断，请重新提问");
                }
                applyAnswerList(contentData.getAnswer_list());
                setCheckAllVisible(true);
                return;
            }
            EventLogger.logDeepSearch(
                    "开始",
                    chatData == null ? null : chatData.getMessage_intent(),
                    chatData == null ? null : chatData.getMessage_id()
            );
            // A live answer: show the spinner, let any running stream stop once it finishes, and
            // drop cached text for this question before a new session starts.
            setLoading(true);
            SseChatManager.INSTANCE.stopSseWhenFinish();
            String messageId = getMessageType();
            if (messageId != null) {
                ChatContentRepository.INSTANCE.clear(messageId);
            }
            // The listener writes results into this captured answer entry, not into whatever entry
            // is current when an event arrives.
            MsgTextWithStatus currentStatus = contentStatus;
            SseChatManager.INSTANCE.startSession(getMessageType(), new ChatSseListener() {

                @Override
                public void onEvent(CardSseContents data) {
                    View itemView = getRootView();
                    // Each callback first checks that the view is still attached and that the
                    // holder is still bound to the question the stream started for, since the
                    // holder may have been rebound.
                    if (itemView == null || !itemView.isAttachedToWindow()
                            || !Objects.equals(messageId, getMessageType())) return;
                    // Any content status other than 2, including null, is real draft text: the
                    // draft panel is shown and the text cached; status 2 only updates the
                    // spinner's loading caption.
                    if (data.getContent_status() == null
                            || data.getContent_status() != 2
                    ) {
                        setLoading(false);
                        if (data.getContent() != null && ViewUtils.isNonEmpty(data.getContent())) {
                            setTitleLoading(false);
                            autoCollapse();
                            setDraftState(true);
                            ChatAnswerHolder.this.saveContent(data.getContent());
                        }
                    } else {
                        if (sseLoadingView != null) {
                            sseLoadingView.setLoadingText(data.getContent() == null ? "" : data.getContent());
                        }
                    }
                }

                @Override
                public void onThinking(SseThinkingData data) {
                    View itemView = getRootView();
                    if (itemView == null || !itemView.isAttachedToWindow()
                            || !Objects.equals(messageId, getMessageType())) return;
                    setLoading(false);
                    if (data != null) {
                        setTitleLoading(true);
                        Integer type = data.getType();
                        // Type 7 carries body content, while types 5 and 6 are passed to the
                        // thinking handler; other types only switch the title into its loading
                        // state.
                        if (type != null
                            && type == 7
                        ) {
                            updateContent(data.getContent());
                        } else if (type != null
                            && type == 5
                        ) {
                            handleThinkingData(data);
                        } else if (type != null
                            && type == 6
                        ) {
                            handleThinkingData(data);
                        }
                    }
                }

                @Override
                public void onAnswer(CardSseAnswerContent data) {
                    View itemView = getRootView();
                    if (itemView == null || !itemView.isAttachedToWindow()
                            || !Objects.equals(messageId, getMessageType())) return;
                    if (getSelectionListener() != null) {
                        getSelectionListener().invoke(true);
                    }
                    setLoading(false);
                    setTitleLoading(false);
                    if (currentStatus != null) {
                        // Status, content and download file are copied into the captured entry so
                        // that refreshAnswerState renders the result from the payload.
                        currentStatus.setStatus(data.getStatus());
                        currentStatus.setContent(data.getContent());
                        currentStatus.setDownload_file(data.getDownload_file());
                    }
                    ChatAnswerHolder.this.saveContent(data.getContent());
                    if (currentStatus != null) {
                        // The reasoning gathered during the stream is stored on the entry so that
                        // bindReasoning can show it after the rerender.
                        currentStatus.setReasoning_content_list(collectThinkingItems());
                    }
                    // Re-evaluates the card; with status 0 or 3 it renders, and with any other
                    // status it takes the streaming branch again.
                    refreshAnswerState();
                    if (data.getStatus() != null
                        && data.getStatus() == 0) {
                        // Only a finished answer triggers a reload of the server copy.
                        requestLatestMessage();
                    }
                }


                @Override
                public void onFinish() {
                    // End-of-stream handling is delegated to SseListenerDefaults with this
                    // listener.
                    SseListenerDefaults.applyDefaults(this);
                }

                @Override
                public void onStart() {
                    // Selection is disabled while the stream runs; the later refresh and answer
                    // callbacks report true again.
                    if (getSelectionListener() != null) {
                        getSelectionListener().invoke(false);
                    }
                }
            });
        }
    }

    private void bindReasoning(final List<MsgTextWithStatus> answerList) {
        if (answerList == null || answerList.isEmpty()) {
            return;
        }
        // Falls back to the first answer when answerIndex is past the end of the list.
        MsgTextWithStatus entryStatus = answerList.get(0);
        if (answerIndex < answerList.size()) {
            entryStatus = answerList.get(answerIndex);
        }
        //处理 Reasoning_content(String)
        String thinking = entryStatus.getReasoning_content();
        boolean isProcessed = false;
        // A non-null reasoning string, even an empty one, wins over the list and is wrapped as a
        // single thinking item of type 1.
        if (thinking != null) {
            isProcessed = true;
            SseThinkingData data = new SseThinkingData(1, thinking);
            List<SseThinkingData> list = new ArrayList<>();
            list.add(data);
            setThinkingData(list);
        }
        //处理 Reasoning_content_list（类型：List<SseThinkingData>）
        if (!isProcessed) {
            // With no reasoning string, the stored list is passed as is, and it may be null.
            setThinkingData(entryStatus.getReasoning_content_list());
        }

    }

    private void bindContentText(final List<MsgTextWithStatus> answerList) {
        if (answerList == null || answerList.isEmpty()) {
            return;
        }
        MsgTextWithStatus contentStatus = answerList.get(0);
        if (answerIndex < answerList.size()) {
            contentStatus = answerList.get(answerIndex);
        }
        // Updates the pager with the current index and the total, e.g. index 1 of 3 with paging
        // shown because the total is above 1.
        notifyProgress(answerIndex, answerList.size(), answerList.size() > 1);
        if (getAnchorView() != null) {
            // The stop anchor is visible only for an answer with status 3.
            getAnchorView().setVisibility(contentStatus.getStatus() != null && contentStatus.getStatus() == 3 ? View.VISIBLE : View.GONE);
        }
        String message = contentStatus.getContent();
        boolean isDraft = false;
        String text = message == null ? "" : message;
        // isDraft is always false here, so rendering a stored answer always shows the full-content
        // block and the title instead of the draft panel.
        setDraftState(isDraft);
        // A blank answer hides the content view and the check-all controls; otherwise both are
        // shown.
        if (AppUtils2.isBlankString(text)) {
            if (getContentView() != null) {
                getContentView().setVisibility(View.GONE);
            }
            setCheckAllVisible(true);
        } else {
            setCheckAllVisible(false);
            if (getContentView() != null) {
                getContentView().setVisibility(View.VISIBLE);
            }
            // Rich-text style 1 goes through showText, and sub type "23" cards have their style
            // blocks stripped first; any other style gets link spans instead.
            if (contentData != null
                && contentData.getRich_text_style() != null
                && contentData.getRich_text_style() == 1
            ) {
                if (chatData != null && "23".equals(chatData.getSub_message_type())) {
                    //删除style
                    showText(stripStyleTags(text), false, 1);
                } else {

                    showText(text, false, 1);
                }
            } else {
                showSpannableLinks(text);
            }
            // Logs the download file and the shown text wrapped in a value of kind 12 once the
            // text is on screen.
            Logger.logEvent(new ValueHolder(12,
                (new ChatSseEnd(contentStatus.getDownload_file(),text))));
            initMenu();
        }
    }

    private void bindRegenerateButton(final List<MsgTextWithStatus> answerList) {
        // Reads the entry at answerIndex directly; unlike the other binders there is no fallback
        // to the first answer.
        MsgTextWithStatus anchorStatus = answerList == null ? null: answerList.get(answerIndex);
        if (anchorStatus != null) {
            MsgBottomConfig config = anchorStatus.getMessage_component();
            if (config != null
            ) {
                if (isSelectable()) {
                    // When selectable, regenerate is hidden once the answer count reaches the
                    // limit, e.g. limit 3 hides it at 3 answers and leaves the flag unchanged at
                    // 2; a null limit counts as 0 and always hides it.
                    if (answerList.size() >= (config.getRegenerate_limit_count() == null ? 0 : config.getRegenerate_limit_count())) {
                        config.setRegenerate_show_flag(false);
                    }
                } else {
                    // Cards that are not selectable never offer regenerate.
                    config.setRegenerate_show_flag(false);
                }
            }
            // The bottom bar is rebuilt from the answer's own message id and component config,
            // with the callback below run for regenerate.
            updateBottomConfig(anchorStatus.getMessage_id(), anchorStatus.getMessage_component(), getContext(),
                new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        // Regenerate first ends the question's stream session, so the new answer
                        // opens its own stream.
                        SseChatManager.INSTANCE.clearSession();
                        if (getDismissCallback() != null) {
                            getDismissCallback().invoke();
                        }
                        return Unit.INSTANCE;
                    }
                });
            // The pager is updated again after the bottom bar is rebuilt, with the same values as
            // in bindContentText.
            notifyProgress(answerIndex, answerList.size(), answerList.size() > 1);

        } else if (getBottomConfigView() != null) {
            // Without a current answer entry the bottom bar is hidden.
            getBottomConfigView().setVisibility(View.GONE);
        }
    }
}
