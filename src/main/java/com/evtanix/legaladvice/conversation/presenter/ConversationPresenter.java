/*
 * Drives a single chat screen: it holds the conversation state, starts a dialogue through a
 * session object it observes, and turns server messages into list items for the attached fragment.
 * Scheme parameters enter through applySchemeParams, which picks a scene and then either starts
 * the session or shows a retry view. The session reports back through onDialogueCreated and
 * onMessagesLoaded. Sends go straight through LegalApi when the caller passes a result callback,
 * and through a lazily built input handler otherwise; both paths end in appendMessages, which
 * records the sent messages in pendingMessages so a later type-1 load skips them. Loading
 * placeholders are tracked in loadData and taken out of the view once an answer arrives, while
 * file pickers, sharing and rating are forwarded to the view or the API.
 */
package com.evtanix.legaladvice.conversation.presenter;

import android.content.Context;

import com.evtanix.legaladvice.analytics.EventLogger;
import com.evtanix.legaladvice.bean.HxFile;
import com.evtanix.legaladvice.bean.ShareId;
import com.evtanix.legaladvice.callback.DataCallback;
import com.evtanix.legaladvice.callback.LegalApi;
import com.evtanix.legaladvice.chat.contract.ChatActionHandler;
import com.evtanix.legaladvice.chat.contract.ChatConfirmCallback;
import com.evtanix.legaladvice.chat.contract.ChatMarker;
import com.evtanix.legaladvice.chat.contract.ChatObserver;
import com.evtanix.legaladvice.chat.contract.ChatSession;
import com.evtanix.legaladvice.chat.contract.ChatSessionDefaults;
import com.evtanix.legaladvice.chat.contract.DialogueIdListener;
import com.evtanix.legaladvice.chat.data.BaseChatData;
import com.evtanix.legaladvice.chat.data.CardSseText;
import com.evtanix.legaladvice.chat.data.CardSseTextAllInfo;
import com.evtanix.legaladvice.chat.data.ChatCardCaseData;
import com.evtanix.legaladvice.chat.data.ChatCardLawAnswerData;
import com.evtanix.legaladvice.chat.data.ChatCardLawCaseAnswerData;
import com.evtanix.legaladvice.chat.data.ChatCardLawRuleData;
import com.evtanix.legaladvice.chat.data.ChatCardLawStudyData;
import com.evtanix.legaladvice.chat.data.ChatLeftSseTextData;
import com.evtanix.legaladvice.chat.data.ChatLoadData;
import com.evtanix.legaladvice.chat.data.ChatTipsData;
import com.evtanix.legaladvice.chat.data.ChatTitleWithTextData;
import com.evtanix.legaladvice.chat.data.FileContentData;
import com.evtanix.legaladvice.chat.data.Message;
import com.evtanix.legaladvice.chat.data.MessageContentData;
import com.evtanix.legaladvice.chat.data.MessageList;
import com.evtanix.legaladvice.chat.data.MsgCardCaseInfo;
import com.evtanix.legaladvice.chat.data.MsgCardCaseInfoAnswer;
import com.evtanix.legaladvice.chat.data.MsgCardLawCaseAllInfo;
import com.evtanix.legaladvice.chat.data.MsgCardLawCaseInfo;
import com.evtanix.legaladvice.chat.data.MsgCardLawInfo;
import com.evtanix.legaladvice.chat.data.MsgCardLawInfoAnswer;
import com.evtanix.legaladvice.chat.data.MsgCardLawSearchInfo;
import com.evtanix.legaladvice.chat.data.MsgCardLawSearchInfoAnswer;
import com.evtanix.legaladvice.chat.data.MsgCardLawStudyAllInfo;
import com.evtanix.legaladvice.chat.data.MsgCardLawStudyInfo;
import com.evtanix.legaladvice.chat.data.MsgTextWithStatus;
import com.evtanix.legaladvice.chat.data.MsgTextWithTitleContent;
import com.evtanix.legaladvice.chat.session.ChatInputHandler;
import com.evtanix.legaladvice.chat.session.ChatSessionManager;
import com.evtanix.legaladvice.core.thread.ThreadUtils;
import com.evtanix.legaladvice.base.mvp.BasePresenter;
import com.evtanix.legaladvice.util.AppUtils2;
import com.evtanix.legaladvice.util.FilePicker;
import com.evtanix.legaladvice.util.Logger;
import com.evtanix.legaladvice.util.SchemeRouter;
import com.evtanix.legaladvice.util.UploadPictureTools;
import com.evtanix.legaladvice.util.ViewUtils;
import com.evtanix.legaladvice.chat.convert.ChatMessageConverter;
import com.evtanix.legaladvice.common.wxmini.WxMiniProgramHelper;
import com.evtanix.legaladvice.view.activity.ConversationActivity;
import com.evtanix.legaladvice.view.fragment.ConversationFragment;
import com.evtanix.legaladvice.util2.ToastUtils;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Observes the chat session and answers the chat contract's marker and confirm callbacks. View
 * calls go through getView() with a null check, so results that arrive while no view is attached
 * update no screen.
 */
public final class ConversationPresenter extends BasePresenter<ConversationFragment> implements ChatMarker, ChatConfirmCallback, ChatObserver {
    public static final Companion Companion = new Companion(null);
    /**
     * regenerate reads the row before a position from this list, and its last item is the
     * predecessor passed to addTimeTips; reset clears it.
     */
    private final List<BaseChatData> chatData = new ArrayList<>();
    /**
     * Set by applySchemeParams, replaced by the id from a successful onDialogueCreated, and passed
     * with each message, file and retry request.
     */
    private String dialogueId;
    /**
     * Text last placed in the input by showMessage; inputListener compares the next logged query
     * with it to choose the event label.
     */
    private String presetQuestion;
    /**
     * Read only by inputListener to choose an event label; resetChatType sets it back to 0.
     */
    private int chatType;
    /**
     * Filled only by a type-0 load with more than ten messages; the held-back older messages are
     * stored here unconverted, and refresh is enabled on the view.
     */
    private final List<Message> historyMessages = new ArrayList<>();
    /**
     * Placeholders added by addLoadingItem and regenerate; pendingDataToList walks this list to
     * remove them from the view once an answer shows up.
     */
    private final List<BaseChatData> loadData = new ArrayList<>();
    /**
     * Messages already appended by appendMessages after a send; a type-1 load skips any message
     * found here, so it does not appear twice.
     */
    private final List<Message> pendingMessages = new ArrayList<>();
    /**
     * Built on the first getRemoteChatSource call. On start the view is told a message is sending
     * and input is turned off, returned messages go through appendMessages, and a failure turns
     * input back on, without a toast.
     */
    private final Lazy remoteChatSource$delegate = LazyKt.lazy(new Function0<ChatInputHandler>() {
        @Override
        public final ChatInputHandler invoke() {
            return new ChatInputHandler(new DataCallback<MessageList>() {
                @Override
                protected void onData(JSONObject response, MessageList data) {
                    appendMessages(data);
                }

                @Override
                public void onStart() {
                    super.onStart();
                    ConversationFragment view = getView();
                    if (view != null) {
                        view.onMessageSending();
                    }
                    setInputEnabled(false);
                }

                @Override
                public void onFailure(int errorCode, String message) {
                    super.onFailure(errorCode, message);
                    setInputEnabled(true);
                }
            }, new Function1<String, Unit>() {
                @Override
                public Unit invoke(String url) {
                    ConversationFragment view = getView();
                    // Links raised by the handler open through SchemeRouter with this presenter as
                    // the marker; with no view the context passed is null.
                    SchemeRouter.startSchemePage$default(view == null ? null : view.getContext(), url, ConversationPresenter.this, null, 8, null);
                    return Unit.INSTANCE;
                }
            });
        }
    });
    /**
     * Entries separated by ###; inputListener tests a query as a substring of the whole string, so
     * a query equal to any entry, or to part of one, is not logged.
     */
    private final String presetQuestions = "文件问答###合同审查###合同修改###合同修订###尽调报告###文书起草";
    /**
     * Handed out through getInputListener. Example: after showMessage(q), sending q logs it with
     * the preset label and empties presetQuestion, so sending q again logs it with the chat-type
     * label.
     */
    private final DialogueIdListener inputListener = new DialogueIdListener() {
        @Override
        public void onDialogueId(String dialogueId) {
            String label;
            boolean z = false;
            if (dialogueId == null) {
                return;
            }
            if (StringsKt.contains(presetQuestions, dialogueId, false)) {
                return;
            }
            String str = presetQuestion;
            if (str != null && str.equals(dialogueId)) {
                z = true;
            }
            if (z) {
                label = "预设问句";
            } else {
                // chatType 1 or 3 picks the first label, every other value picks the second.
                label = (getChatType() == 1 || getChatType() == 3) ? "文件助手" : "智能对话";
            }
            EventLogger.logQuery("Fazhi_da_fazhiCommu_dialog_query", dialogueId, label);
            // Emptied after each logged query, so only the first query after showMessage can match
            // it.
            presetQuestion = "";
        }
    };

    /**
     * Session that creates dialogues and loads messages; built on first use, observed from
     * onAttach to onDetach, and stopped through stopPolling.
     */
    private final Lazy chatSource$delegate = LazyKt.lazy(new Function0<ChatSessionManager>() {
        @Override
        public final ChatSessionManager invoke() {
            return new ChatSessionManager();
        }
    });

    /**
     * Link taken from applySchemeParams and opened by openSchemeUrl after a type-0 load or a
     * successful dialogue creation.
     */
    private String schemeUrl;
    /**
     * Second argument to startSession; applySchemeParams may take it from the parsed message
     * content or set a file label when files are attached.
     */
    private String scene;

    public final String getDialogueId() {
        return dialogueId;
    }

    public final List<Message> getHistoryMessages() {
        return historyMessages;
    }

    /**
     * Returns the live list itself, so changes made by callers change this presenter's state.
     */
    public final List<BaseChatData> getChatData() {
        return chatData;
    }

    public final List<BaseChatData> getLoadData() {
        return loadData;
    }

    public final String getSchemeUrl() {
        return schemeUrl;
    }

    /**
     * Maps each item to one message id, drops repeats while keeping first-seen order, and asks
     * LegalApi for a share id. On success the view gets that id together with the original
     * position, scene and list. Items whose type is not in the switch keep their own id, with null
     * turned into an empty string.
     */
    public final void shareMessages(final List<? extends BaseChatData> list, final int position, final String scene) {
        Intrinsics.checkNotNullParameter(list, "list");
        ArrayList messageIds = new ArrayList();
        Iterator<? extends BaseChatData> it = list.iterator();
        while (it.hasNext()) {
            BaseChatData chatData = it.next();
            String messageId = chatData.getMessage_id();
            if (messageId == null) {
                messageId = "";
            }
            int message_type = chatData.getMessage_type();
            // For answer cards the id of the selected answer is shared; it falls back to "" when that answer has none
            switch (message_type) {
                case 20: {
                    ChatLeftSseTextData sseTextData = null;
                    if (chatData instanceof ChatLeftSseTextData) {
                        sseTextData = (ChatLeftSseTextData) chatData;
                    }
                    if (sseTextData != null) {
                        CardSseTextAllInfo data = sseTextData.getData();
                        if (data != null) {
                            messageId = "";
                            List<CardSseText> answerList = data.getAnswer_list();
                            if (answerList != null) {
                                Integer index = data.getIndex();
                                // A null index selects the first answer. For example, index 2 with
                                // three answers shares the third answer's id.
                                int idx = index != null ? index : 0;
                                CardSseText answer = answerList.get(idx);
                                if (answer != null) {
                                    String answerMessageId = answer.getMessage_id();
                                    if (answerMessageId != null) {
                                        messageId = answerMessageId;
                                    }
                                }
                            }
                        }
                    }
                    break;
                }
                case 22: {
                    ChatTitleWithTextData titleTextData = null;
                    if (chatData instanceof ChatTitleWithTextData) {
                        titleTextData = (ChatTitleWithTextData) chatData;
                    }
                    if (titleTextData != null) {
                        MsgTextWithTitleContent data = titleTextData.getData();
                        if (data != null) {
                            messageId = "";
                            List<MsgTextWithStatus> answerList = data.getAnswer_list();
                            if (answerList != null) {
                                Integer index = data.getIndex();
                                int idx = index != null ? index : 0;
                                MsgTextWithStatus answer = answerList.get(idx);
                                if (answer != null) {
                                    String answerMessageId = answer.getMessage_id();
                                    if (answerMessageId != null) {
                                        messageId = answerMessageId;
                                    }
                                }
                            }
                        }
                    }
                    break;
                }
                case 23: {
                    ChatCardCaseData caseData = null;
                    if (chatData instanceof ChatCardCaseData) {
                        caseData = (ChatCardCaseData) chatData;
                    }
                    if (caseData != null) {
                        MsgCardCaseInfo data = caseData.getData();
                        if (data != null) {
                            messageId = "";
                            List<MsgCardCaseInfoAnswer> answerList = data.getAnswer_list();
                            if (answerList != null) {
                                Integer index = data.getIndex();
                                int idx = index != null ? index : 0;
                                MsgCardCaseInfoAnswer answer = answerList.get(idx);
                                if (answer != null) {
                                    String answerMessageId = answer.getMessage_id();
                                    if (answerMessageId != null) {
                                        messageId = answerMessageId;
                                    }
                                }
                            }
                        }
                    }
                    break;
                }
                case 24: {
                    ChatCardLawRuleData lawRuleData = null;
                    if (chatData instanceof ChatCardLawRuleData) {
                        lawRuleData = (ChatCardLawRuleData) chatData;
                    }
                    if (lawRuleData != null) {
                        MsgCardLawInfo data = lawRuleData.getData();
                        if (data != null) {
                            messageId = "";
                            List<MsgCardLawInfoAnswer> answerList = data.getAnswer_list();
                            if (answerList != null) {
                                Integer index = data.getIndex();
                                int idx = index != null ? index : 0;
                                MsgCardLawInfoAnswer answer = answerList.get(idx);
                                if (answer != null) {
                                    String answerMessageId = answer.getMessage_id();
                                    if (answerMessageId != null) {
                                        messageId = answerMessageId;
                                    }
                                }
                            }
                        }
                    }
                    break;
                }
                case 25: {
                    ChatCardLawAnswerData lawAnswerData = null;
                    if (chatData instanceof ChatCardLawAnswerData) {
                        lawAnswerData = (ChatCardLawAnswerData) chatData;
                    }
                    if (lawAnswerData != null) {
                        MsgCardLawSearchInfo data = lawAnswerData.getData();
                        if (data != null) {
                            messageId = "";
                            List<MsgCardLawSearchInfoAnswer> answerList = data.getAnswer_list();
                            if (answerList != null) {
                                Integer index = data.getIndex();
                                int idx = index != null ? index : 0;
                                MsgCardLawSearchInfoAnswer answer = answerList.get(idx);
                                if (answer != null) {
                                    String answerMessageId = answer.getMessage_id();
                                    if (answerMessageId != null) {
                                        messageId = answerMessageId;
                                    }
                                }
                            }
                        }
                    }
                    break;
                }
                case 26: {
                    ChatCardLawStudyData lawStudyData = null;
                    if (chatData instanceof ChatCardLawStudyData) {
                        lawStudyData = (ChatCardLawStudyData) chatData;
                    }
                    if (lawStudyData != null) {
                        MsgCardLawStudyAllInfo data = lawStudyData.getData();
                        if (data != null) {
                            messageId = "";
                            List<MsgCardLawStudyInfo> answerList = data.getAnswer_list();
                            if (answerList != null) {
                                Integer index = data.getIndex();
                                int idx = index != null ? index : 0;
                                MsgCardLawStudyInfo answer = answerList.get(idx);
                                if (answer != null) {
                                    String answerMessageId = answer.getMessage_id();
                                    if (answerMessageId != null) {
                                        messageId = answerMessageId;
                                    }
                                }
                            }
                        }
                    }
                    break;
                }
                case 28: {
                    ChatCardLawCaseAnswerData lawCaseData = null;
                    if (chatData instanceof ChatCardLawCaseAnswerData) {
                        lawCaseData = (ChatCardLawCaseAnswerData) chatData;
                    }
                    if (lawCaseData != null) {
                        MsgCardLawCaseAllInfo data = lawCaseData.getData();
                        if (data != null) {
                            messageId = "";
                            List<MsgCardLawCaseInfo> answerList = data.getAnswer_list();
                            if (answerList != null) {
                                Integer index = data.getIndex();
                                int idx = index != null ? index : 0;
                                MsgCardLawCaseInfo answer = answerList.get(idx);
                                if (answer != null) {
                                    String answerMessageId = answer.getMessage_id();
                                    if (answerMessageId != null) {
                                        messageId = answerMessageId;
                                    }
                                }
                            }
                        }
                    }
                    break;
                }
                default:
                    break;
            }
            messageIds.add(messageId);
        }

        // HashSet.add returns false for a repeat, so ids [a, "", a, b] become [a, "", b] in their
        // original order.
        HashSet hashSet = new HashSet();
        ArrayList arrayList = new ArrayList();
        for (Object item : messageIds) {
            if (hashSet.add((String) item)) {
                arrayList.add(item);
            }
        }
        LegalApi.getInstance().shareMessages(arrayList, new DataCallback<ShareId>() {
            @Override
            protected void onData(JSONObject responseObj, ShareId shareId) {
                // A result that arrives after the view detaches is dropped without a toast.
                if (!isViewAttached()) {
                    return;
                }
                Unit unit = null;
                if (shareId != null) {
                    int pos = position;
                    String str = scene;
                    List<? extends BaseChatData> list1 = list;
                    String shareIdText = shareId.getShare_id();
                    // A null or empty share id counts as a failure and shows the same toast as a
                    // null response.
                    if (!(shareIdText == null || shareIdText.length() == 0)) {
                        ConversationFragment view = getView();
                        if (view != null) {
                            view.handleShareResult(shareId.getShare_id(), pos, str, list1);
                            unit = Unit.INSTANCE;
                        }
                    } else {
                        ToastUtils.show("分享失败，请重试");
                        unit = Unit.INSTANCE;
                    }
                }
                // Also reached when the id is valid but getView() returned null, so the failure
                // toast appears in that case as well.
                if (unit == null) {
                    ToastUtils.show("分享失败，请重试");
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                if (!isViewAttached()) {
                    return;
                }
                super.onFailure(errorCode, msg);
                // Shows the server's message when there is one, otherwise the fixed failure text.
                ToastUtils.show(msg == null || msg.length() == 0 ? "分享失败，请重试" : msg);
            }
        });
    }

    /**
     * Sends the rating only when both values are non-blank; the null callback means the outcome is
     * not handled here.
     */
    public final void submitRating(String messageId, String ratingLevel) {
        if (AppUtils2.isBlankString(messageId) || AppUtils2.isBlankString(ratingLevel)) {
            return;
        }
        LegalApi.getInstance().updateMessage(messageId, ratingLevel, null);
    }

    @Override
    public void onAttach(ConversationFragment view) {
        super.onAttach(view);
        // This registration routes session results into onMessagesLoaded and onDialogueCreated;
        // onDetach removes it.
        getChatSource().addObserver(this);
    }

    /**
     * Pairs with the setAutoLoadMore(false) call at the end of onMessagesLoaded.
     */
    public final void reload() {
        ConversationFragment view = getView();
        if (view != null) {
            view.setAutoLoadMore(true);
        }
        // The trailing arguments are defaults; the result arrives in onMessagesLoaded as type 2,
        // which lets the list fetch older messages again. Until then a row bound near the top
        // starts no second load.
        ChatSessionDefaults.loadOlderMessages(getChatSource(), null, 1, null);
    }

    /**
     * Asks the server to regenerate an answer and, on success, inserts a loading placeholder at
     * position; blank ids are ignored. The icon code comes from the item just before position when
     * 0 < position < chatData size, so position 3 with five items uses item 2. In any other case
     * it is empty.
     */
    public final void regenerate(String messageId, final int position) {
        if (AppUtils2.isBlankString(messageId)) {
            return;
        }
        LegalApi.getInstance().regenerateMessage(messageId, new DataCallback<String>() {
            @Override
            protected void onData(JSONObject responseObj, String data) {
                if (!isViewAttached()) {
                    return;
                }
                String textIconCode = "";
                if (position > 0 && getChatData().size() > position) {
                    ChatMessageConverter converter = ChatMessageConverter.instance;
                    BaseChatData baseChatData = getChatData().get(position - 1);
                    textIconCode = converter.getTextIconCode(baseChatData);
                }
                // The placeholder is also stored in loadData so that pendingDataToList removes it
                // once the new answer arrives.
                ChatLoadData loadItem = new ChatLoadData(-1, "DEFAULT", textIconCode, null, System.currentTimeMillis());
                getLoadData().add(loadItem);
                ConversationFragment view = getView();
                if (view != null) {
                    view.insertData(position, java.util.Collections.<BaseChatData>singletonList(loadItem));
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                if (!isViewAttached()) {
                    return;
                }
                ToastUtils.show("重新生成失败，请稍后再试");
            }
        });
    }

    /**
     * Stops polling only when the session is a ChatSessionManager; the observer stays registered.
     */
    public final void cancelRequests() {
        ChatSession source = getChatSource();
        ChatSessionManager manager = source instanceof ChatSessionManager ? (ChatSessionManager) source : null;
        if (manager != null) {
            manager.stopPolling();
        }
    }

    /**
     * Clears every list and per-dialogue field but keeps the observer registration and both lazily
     * built sources; the view is not touched.
     */
    public final void reset() {
        this.chatData.clear();
        this.historyMessages.clear();
        this.loadData.clear();
        this.pendingMessages.clear();
        resetChatType();
        this.presetQuestion = null;
        this.dialogueId = null;
        this.schemeUrl = null;
        this.scene = null;
    }

    private final void resetChatType() {
        this.chatType = 0;
    }

    /**
     * Sends through LegalApi with the current dialogueId. On success the returned messages go
     * through appendMessages before callback receives true. On failure a toast shows and callback
     * receives false.
     */
    public final void editMessage(String query, String options, MessageContentData content, final Function1<? super Boolean, Unit> callback) {
        LegalApi.getInstance().sendMessageWithSubType(this.dialogueId, query, options, content, new DataCallback<MessageList>() {
            @Override
            protected void onData(JSONObject responseObj, MessageList data) {
                appendMessages(data);
                Function1<? super Boolean, Unit> function1 = callback;
                if (function1 != null) {
                    function1.invoke(Boolean.TRUE);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                ToastUtils.show("操作失败，请重试!");
                Function1<? super Boolean, Unit> function1 = callback;
                if (function1 != null) {
                    function1.invoke(Boolean.FALSE);
                }
            }
        });
    }

    /**
     * With a callback the file goes through requestFileMessage, so the caller learns the outcome.
     * Without one it goes to the remote handler's sendFile, whose own callback appends the result.
     */
    private final void sendFileMessage(String query, FileContentData c, Function1<? super Boolean, Unit> callback) {
        ChatInputHandler inputHandler = null;
        Unit unit = null;
        if (callback != null) {
            requestFileMessage(query, c, callback);
            unit = Unit.INSTANCE;
        }
        if (unit == null) {
            ChatActionHandler source1 = getRemoteChatSource();
            if (source1 instanceof ChatInputHandler) {
                inputHandler = (ChatInputHandler) source1;
            }
            if (inputHandler != null) {
                inputHandler.sendFile(getDialogueId(), query, c);
            }
        }
    }

    /**
     * Returns without a request, and without calling callback, when c is null. Otherwise it turns
     * input off on start and appends results before reporting true. On failure it shows a toast,
     * turns input back on and reports false.
     */
    private final void requestFileMessage(String query, FileContentData c, final Function1<? super Boolean, Unit> callback) {
        if (c == null) {
            return;
        }
        LegalApi.getInstance().sendMessage(getDialogueId(), query, c, new DataCallback<MessageList>() {
            @Override
            protected void onData(JSONObject responseObj, MessageList data) {
                appendMessages(data);
                Function1<? super Boolean, Unit> function1 = callback;
                if (function1 != null) {
                    function1.invoke(Boolean.TRUE);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                ToastUtils.show("操作失败，请重试!");
                setInputEnabled(true);
                Function1<? super Boolean, Unit> function1 = callback;
                if (function1 != null) {
                    function1.invoke(Boolean.FALSE);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                ConversationFragment view = getView();
                if (view != null) {
                    view.onMessageSending();
                }
                setInputEnabled(false);
            }
        });
    }

    /**
     * Records the messages in pendingMessages, converts them, and lets updateList decide on input
     * and placeholders. It then adds time tips relative to the last chatData item and appends the
     * result to the view. A null list, or one with a null or empty message list, does nothing.
     */
    private final void appendMessages(MessageList list) {
        if (list != null) {
            List<Message> messages = list.getList();
            if (messages != null && !messages.isEmpty()) {
                this.pendingMessages.addAll(messages);
                // The Function4 forwards share id, query, options and sub type to the view's
                // showUpgradeDialog.
                List converted = ChatMessageConverter.convertMessagesWithDefaults(ChatMessageConverter.instance, messages, false, true, false, 3, null, new Function4<String, String, String, String, Unit>() {
                    @Override
                    public Unit invoke(String shareId, String query, String options, String subType) {
                        ConversationFragment view = getView();
                        if (view != null) {
                            view.showUpgradeDialog(shareId, query, options, subType);
                        }
                        return Unit.INSTANCE;
                    }
                }, 42, null);
                int size = converted.size();
                // Once a received message is among them, the list counts as a single item
                for (Message message : messages) {
                    if (Intrinsics.areEqual(message.getMessage_direction(), "RECEIVE")) {
                        size = 1;
                    }
                }
                // Example: two sent messages that convert to two items give threshold 2, so 2 > 2
                // fails, input stays off unless the last item is a tip, and a placeholder is
                // appended. With a RECEIVE message and three items the threshold is 1, so input
                // turns on and the placeholders leave the view.
                updateList(converted, size);
                // Runs after updateList, so a placeholder added to converted also gets time tips
                // and is appended with the rest.
                List<BaseChatData> withTips = ChatMessageConverter.instance.addTimeTips(!getChatData().isEmpty() ? CollectionsKt.lastOrNull(getChatData()) : null, converted);
                ConversationFragment view = getView();
                if (view != null) {
                    view.appendData(withTips);
                }
            }
        }
    }

    /**
     * Opens schemeUrl only when ViewUtils accepts it as text; the field stays set afterwards.
     */
    private final void openSchemeUrl() {
        String url = this.schemeUrl;
        if (url != null && ViewUtils.isValidText(url)) {
            ConversationFragment view = getView();
            SchemeRouter.startSchemePage$default(view == null ? null : view.getContext(), this.schemeUrl, this, null, 8, null);
        }
    }

    /**
     * Turns the view's bottom input on or off; does nothing without a view.
     */
    private final void setInputEnabled(boolean enabled) {
        ConversationFragment view = getView();
        if (view != null) {
            view.setBottomEnabled(enabled);
        }
    }

    /**
     * Bits in defaultMask replace arguments with null: 1 for dialogueId, 2 for schemeUrl, 4 for
     * sceneParam. Mask 6 keeps only dialogueId.
     */
    public static void applySchemeParamsWithDefaults(ConversationPresenter presenter, String dialogueId, String schemeUrl, String sceneParam, int defaultMask, Object defaultObj) {
        presenter.applySchemeParams((defaultMask & 1) != 0 ? null : dialogueId, (defaultMask & 2) != 0 ? null : schemeUrl, (defaultMask & 4) != 0 ? null : sceneParam);
    }

    /**
     * Stores the three values, then lets parsed message content, when present, replace the scene
     * with its content text. Attached files with no scene set the scene to the label that is also
     * the first presetQuestions entry. With neither a dialogue id nor a scene, the retry view
     * shows with code -1; otherwise the session starts.
     */
    public final void applySchemeParams(String dialogue, String scheme, String sceneOverride) {
        boolean z = true;
        this.dialogueId = dialogue;
        this.schemeUrl = scheme;
        this.scene = sceneOverride;
        MessageContentData content = SchemeRouter.INSTANCE.parseMessageContent(scheme);
        if (content != null) {
            setScene(content.getContent());
        }
        Logger.debug("ConversationPresenter", "setSchemelParams mDialogueId=" + this.dialogueId + " mSchemeUrl=" + this.schemeUrl);
        List<HxFile> files = content != null ? content.getFiles() : null;
        int size = (files == null || files.size() <= 0) ? 0 : 1;
        if (size != 0) {
            boolean z2 = false;
            String str = this.scene;
            if (str == null || str.length() == 0) {
                z2 = true;
            }
            if (z2) {
                this.scene = "文件问答";
            }
        }
        // Example: a null dialogue with content that has files but no text ends with the file
        // label as scene, so loadDialogue runs. A null dialogue, no parsed content and a null
        // sceneOverride show the retry view.
        String str2 = dialogue;
        if (str2 == null || str2.length() == 0) {
            String str3 = this.scene;
            if (str3 != null && str3.length() != 0) {
                z = false;
            }
            if (z) {
                showRetryDialog(-1);
                return;
            }
        }
        loadDialogue();
    }

    /**
     * Shows the view's scene state for errorCode with a retry action. The action hides that state,
     * shows loading and calls startSession again with the current dialogueId and scene.
     */
    private final void showRetryDialog(int errorCode) {
        ConversationFragment view = getView();
        if (view != null) {
            view.showSceneWithCallback(errorCode, new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    ConversationFragment current = getView();
                    if (current != null) {
                        current.hideScene();
                    }
                    ConversationFragment current1 = getView();
                    if (current1 != null) {
                        current1.setLoadingVisible(true);
                    }
                    // The retry path passes the scene as the second argument, like
                    // loadDialogue, so a retry starts the session with the same
                    // input as the first attempt.
                    getChatSource().startSession(getDialogueId(), ConversationPresenter.this.scene);
                    return Unit.INSTANCE;
                }
            });
        }
    }

    /**
     * Makes the same startSession call as the retry action in showRetryDialog.
     */
    private final void loadDialogue() {
        getChatSource().startSession(this.dialogueId, this.scene);
    }

    /**
     * Type 0 fills the screen with the newest messages, type 1 appends messages that are not
     * already shown, and type 2 inserts messages at the top. With an empty list only a failed type
     * 0, which shows the retry view, and a successful type 2, which turns load-more off, have an
     * effect.
     */
    @Override
    public void onMessagesLoaded(boolean success, List<Message> messages, int loadType, int errorCode) {
        Intrinsics.checkNotNullParameter(messages, "dataList");
        if (!messages.isEmpty()) {
            switch (loadType) {
                case 0:
                    List endList = new ArrayList();
                    // Example: 25 messages put the first 15 into historyMessages and show the last
                    // 10. Ten or fewer are all shown, and refresh is not enabled here.
                    if (messages.size() > 10) {
                        this.historyMessages.addAll(messages.subList(0, messages.size() - 10));
                        ConversationFragment view = getView();
                        if (view != null) {
                            view.setRefreshEnabled(true);
                        }
                        endList.addAll(messages.subList(messages.size() - 10, messages.size()));
                    } else {
                        endList.addAll(messages);
                    }
                    final List refreshList = ChatMessageConverter.instance.addTimeTips(null, ChatMessageConverter.convertMessagesWithDefaults(ChatMessageConverter.instance, endList, false, false, true, 0, null, null, 100, null));
                    // Only the view update is posted through runOnUiThread; conversion runs on
                    // whatever thread called this method.
                    ThreadUtils.runOnUiThread(() -> refreshWithEndList(this, refreshList));
                    break;
                case 1:
                    List freshMsgReceive = new ArrayList();
                    for (Message rawMessage : messages) {
                        // contains and remove rely on Message.equals; each match removes one
                        // recorded copy, so a second copy of the same message in a later load is
                        // shown.
                        if (!this.pendingMessages.contains(rawMessage)) {
                            freshMsgReceive.add(rawMessage);
                        } else {
                            this.pendingMessages.remove(rawMessage);
                        }
                    }
                    List newMsg = ChatMessageConverter.convertMessagesWithDefaults(ChatMessageConverter.instance, freshMsgReceive, true, false, false, 1, null, new Function4<String, String, String, String, Unit>() {
                        @Override
                        public Unit invoke(String shareId, String query, String options, String subType) {
                            ConversationFragment view = getView();
                            if (view != null) {
                                view.showUpgradeDialog(shareId, query, options, subType);
                            }
                            return Unit.INSTANCE;
                        }
                    }, 44, null);
                    // With a threshold of 0, any non-empty converted list enables input and
                    // takes the queued loading placeholders out of the view, rather than adding
                    // a new one.
                    updateList(newMsg, 0);
                    List headList = ChatMessageConverter.instance.addTimeTips(!this.chatData.isEmpty() ? CollectionsKt.lastOrNull(this.chatData) : null, newMsg);
                    showChatList(headList);
                    break;
                case 2:
                    // Converted without a predecessor for time tips and placed at index 0;
                    // historyMessages is not consulted or changed.
                    List newList = ChatMessageConverter.instance.addTimeTips(null, ChatMessageConverter.convertMessagesWithDefaults(ChatMessageConverter.instance, messages, false, false, true, 2, null, null, 100, null));
                    ConversationFragment view2 = getView();
                    if (view2 != null) {
                        view2.insertData(0, newList);
                    }
                    break;
                default:
                    break;
            }
        } else {
            switch (loadType) {
                case 0:
                    if (!success) {
                        showRetryDialog(errorCode);
                    }
                    break;
                case 2:
                    if (success) {
                        ConversationFragment view3 = getView();
                        if (view3 != null) {
                            // An empty, successful type-2 result turns load-more off in the view.
                            view3.setLoadMoreEnabled(false);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        // This runs for every type and both outcomes, so fetching older messages never stays
        // blocked.
        ConversationFragment view6 = getView();
        if (view6 != null) {
            view6.setAutoLoadMore(false);
        }
    }

    /**
     * If dataList holds more items than the threshold, the queued loading placeholders are taken
     * out of the view. Otherwise a loading placeholder is appended, unless the list is empty or already ends
     * in a tip. The placeholder is added only when dataList is an ArrayList.
     */
    private final void addLoadingItem(List<? extends BaseChatData> dataList, int type) {
        if (dataList.size() > type) {
            pendingDataToList();
        } else {
            if (dataList.isEmpty()) {
                return;
            }
            BaseChatData last = CollectionsKt.lastOrNull(dataList);
            if (last instanceof ChatTipsData) {
                return;
            }
            ChatMessageConverter converter = ChatMessageConverter.instance;
            // The icon code comes from the last item, the one the placeholder will follow.
            String textIconCode = converter.getTextIconCode(last);
            ChatLoadData loadItem = new ChatLoadData(-1, "DEFAULT", textIconCode, null, System.currentTimeMillis());
            this.loadData.add(loadItem);
            if (dataList instanceof ArrayList) {
                ((ArrayList) dataList).add(loadItem);
            }
        }
    }

    /**
     * Turns input on when the list ends in a tip or has more than type items; it never turns input
     * off, and an empty list does nothing.
     */
    private final void checkInputEnabled(List<? extends BaseChatData> dataList, int type) {
        if (dataList.isEmpty()) {
            return;
        }
        if (CollectionsKt.lastOrNull(dataList) instanceof ChatTipsData || dataList.size() > type) {
            setInputEnabled(true);
        }
    }

    /**
     * checkInputEnabled must run first: a placeholder appended by addLoadingItem raises the size,
     * so two items with threshold 2 would become three and wrongly pass the check.
     */
    private final void updateList(List<? extends BaseChatData> dataList, int type) {
        checkInputEnabled(dataList, type);
        addLoadingItem(dataList, type);
    }

    /**
     * Asks the view to remove each placeholder in loadData; with no view attached nothing is
     * removed.
     */
    private final void pendingDataToList() {
        for (BaseChatData load : this.loadData) {
            ConversationFragment view = getView();
            if (view != null) {
                view.removeItem(load);
            }
        }
    }

    /**
     * On success it replaces dialogueId with the new id and, on the UI thread, hides loading and
     * opens any scheme link. On failure it shows the retry view with the error code.
     */
    @Override
    public void onDialogueCreated(boolean success, String dialogueId, int messageType, int errorCode) {
        Intrinsics.checkNotNullParameter(dialogueId, "dialogueId");
        if (success) {
            this.dialogueId = dialogueId;
            ThreadUtils.runOnUiThread(() -> refreshAfterCreate(this));
            return;
        }
        showRetryDialog(errorCode);
    }

    private static void refreshAfterCreate(ConversationPresenter this$0) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        ConversationFragment view = this$0.getView();
        if (view != null) {
            view.setLoadingVisible(false);
        }
        this$0.openSchemeUrl();
    }

    @Override
    public void showMessage(String msg) {
        // Stored before filling the input, so inputListener can label a send of exactly this text
        // as a preset question.
        this.presetQuestion = msg;
        ConversationFragment view = getView();
        if (view != null) {
            view.setInput(msg);
        }
    }

    @Override
    public void onDetach() {
        // Undoes onAttach and then stops polling, the same way cancelRequests does.
        super.onDetach();
        getChatSource().removeObserver(this);
        ChatSession source = getChatSource();
        ChatSessionManager manager = source instanceof ChatSessionManager ? (ChatSessionManager) source : null;
        if (manager != null) {
            manager.stopPolling();
        }
    }

    /**
     * Appends the list to the view unchanged; callers add time tips before calling this.
     */
    public void showChatList(List<? extends BaseChatData> list) {
        Intrinsics.checkNotNullParameter(list, "dataList");
        ConversationFragment view = getView();
        if (view != null) {
            view.appendData(list);
        }
    }

    /**
     * Posted after a non-empty type-0 load: it hides loading, shows the newest messages and then
     * opens any scheme link.
     */
    private static void refreshWithEndList(ConversationPresenter this$0, List endList) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(endList, "$endList");
        ConversationFragment view = this$0.getView();
        if (view != null) {
            view.setLoadingVisible(false);
        }
        this$0.showChatList(endList);
        this$0.openSchemeUrl();
    }

    /**
     * Typed as ChatSession even though the lazy value is a ChatSessionManager, so stopPolling
     * calls first check the type with instanceof.
     */
    private final ChatSession getChatSource() {
        return (ChatSession) this.chatSource$delegate.getValue();
    }

    public final DialogueIdListener getInputListener() {
        return this.inputListener;
    }

    /**
     * chatType is passed straight to UploadPictureTools. The start callback puts the view into its
     * loading state, and the result callback clears it whatever was picked. Only the first file is
     * used, and only when the picker's flag is true; bool TRUE sends it at once through
     * sendFileMessage, while any other value adds it to the view.
     */
    private final void openFilePicker(final int chatType, final Function1<? super Boolean, Unit> function1, final Boolean bool) {
        UploadPictureTools.INSTANCE.openWithPermission(chatType, 1, new Function2<List<HxFile>, Boolean, Unit>() {
            @Override
            public Unit invoke(List<HxFile> list, Boolean isReal) {
                boolean hasFiles = list != null && !list.isEmpty();
                if (hasFiles && isReal.booleanValue()) {
                    HxFile file = CollectionsKt.first(list);
                    if (Intrinsics.areEqual(bool, Boolean.TRUE)) {
                        sendFileMessage(file.getFile_type(), new FileContentData(file.getFile_name(), file.getFile_size(), file.getFile_url(), null), function1);
                    } else {
                        ConversationFragment view = getView();
                        if (view != null) {
                            view.addFile(file);
                        }
                    }
                }
                ConversationFragment view2 = getView();
                if (view2 != null) {
                    view2.setLoadingState(false);
                }
                return Unit.INSTANCE;
            }
        }, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                ConversationFragment view = getView();
                if (view != null) {
                    view.setLoadingState(true);
                }
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Works only when the view's context is a ConversationActivity; otherwise nothing happens and
     * function1 is not called. The scene goes into FileContentData when the file is sent, or is
     * set on the file when it is added to the view.
     */
    private final void pickFile(final String scene, final Function1<? super Boolean, Unit> function1, final Boolean bool) {
        ConversationFragment view = getView();
        ConversationActivity activity = null;
        Context context = view != null ? view.getContext() : null;
        if (context instanceof ConversationActivity) {
            activity = (ConversationActivity) context;
        }
        if (activity != null) {
            FilePicker.instance.pickFile(activity, new Function2<HxFile, Boolean, Unit>() {
                @Override
                public Unit invoke(HxFile file, Boolean selctSucc) {
                    if (file != null && selctSucc) {
                        if (Intrinsics.areEqual(bool, Boolean.TRUE)) {
                            sendFileMessage(file.getFile_type(), new FileContentData(file.getFile_name(), file.getFile_size(), file.getFile_url(), scene), function1);
                        } else {
                            file.setScene(scene);
                            ConversationFragment view = getView();
                            if (view != null) {
                                view.addFile(file);
                            }
                        }
                    }
                    return Unit.INSTANCE;
                }
            });
        }
    }

    /**
     * Needs login and then network. Each chatType leads to a picker that adds the file to the
     * view: 4 pickFile, 5 the view's openWxFileChooser, 2 openFilePicker(0), 3 openFilePicker(1).
     * null or any other value does nothing.
     */
    @Override
    public void showConfirm(Integer chatType, final String param, final Function1<? super Boolean, Unit> function1) {
        ConversationFragment view = getView();
        if (view != null && view.checkLogin()) {
            ConversationFragment view1 = getView();
            if (view1 != null && view1.checkNetwork()) {
                if (chatType == null || chatType.intValue() != 4) {
                    if (chatType == null || chatType.intValue() != 5) {
                        if (chatType == null || chatType.intValue() != 2) {
                            if (chatType != null && chatType.intValue() == 3) {
                                openFilePicker(1, function1, Boolean.FALSE);
                            }
                            return;
                        }
                        openFilePicker(0, function1, Boolean.FALSE);
                        return;
                    }
                    ConversationFragment view2 = getView();
                    if (view2 != null) {
                        // The chooser's ext message is parsed into files by handleFileSelected.
                        view2.openWxFileChooser(param, extMsg -> handleFileSelected(this, extMsg));
                    }
                    return;
                }
                pickFile(param, function1, Boolean.FALSE);
            }
        }
    }

    @Override
    public void showSendConfirm(String query, final String options, MessageContentData c, final Function1<? super Boolean, Unit> function1) {
        ConversationFragment view = getView();
        if (view != null && view.checkLogin()) {
            if (function1 != null) {
                editMessage(query, options, c, function1);
            }
            if (function1 == null) {
                getRemoteChatSource().sendMessage(getDialogueId(), query, options, c);
            }
        }
    }

    /**
     * Also called by applySchemeParams to take the scene from the parsed content.
     */
    public final void setScene(String str) {
        this.scene = str;
    }

    /**
     * Adds the parsed files to the view only when the list is non-empty; a null or empty result is
     * dropped.
     */
    private static void handleFileSelected(ConversationPresenter presenter, String extMsg) {
        Intrinsics.checkNotNullParameter(presenter, "this$0");
        Intrinsics.checkNotNullParameter(extMsg, "extMsg");
        List<HxFile> files = WxMiniProgramHelper.INSTANCE.parseHxFiles(extMsg);
        if ((files != null && !files.isEmpty() ? 0 : 1) == 0) {
            ConversationFragment view = presenter.getView();
            if (view != null) {
                view.addFiles(files);
            }
        }
    }

    @Override
    public void showDismissConfirm(Integer chatType, final String param, final Function1<? super Boolean, Unit> function1) {
        ConversationFragment view = getView();
        if (view != null && view.checkLogin()) {
            ConversationFragment view1 = getView();
            if (view1 != null && view1.checkNetwork()) {
                if (chatType == null || chatType.intValue() != 1) {
                    if (chatType == null || chatType.intValue() != 2) {
                        if (chatType != null && chatType.intValue() == 3) {
                            openFilePicker(1, function1, Boolean.TRUE);
                        }
                        return;
                    }
                    openFilePicker(0, function1, Boolean.TRUE);
                    return;
                }
                ConversationFragment view2 = getView();
                if (view2 != null) {
                    view2.selectWxFile(param, this.dialogueId, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            pickFile(param, function1, Boolean.TRUE);
                            return Unit.INSTANCE;
                        }
                    });
                }
            }
        }
    }

    /**
     * The lazy delegate builds the handler on the first call; later sends reuse that same
     * instance.
     */
    public final ChatActionHandler getRemoteChatSource() {
        return (ChatActionHandler) this.remoteChatSource$delegate.getValue();
    }

    public final int getChatType() {
        return this.chatType;
    }

    /**
     * Has no members; the marker constructor only forwards to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
