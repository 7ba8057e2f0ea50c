/*
 * Drives one chat dialogue's message stream and pushes every result to registered ChatObserver
 * instances. startSession clears state, then either loads the first page of an existing dialogue
 * or creates a dialogue from a question; on success it begins polling. Polling is a one-shot five
 * second timer whose handler fetches messages newer than frontMessageId. Each finished load
 * re-arms the timer, forming a loop that stopPolling breaks. frontMessageId and backMessageId
 * record the newest and oldest loaded message and serve as cursors for forward polling and for
 * loadOlderMessages.
 */
package com.evtanix.legaladvice.chat.session;

import com.evtanix.legaladvice.bean.NewDialogueId;
import com.evtanix.legaladvice.callback.DataCallback;
import com.evtanix.legaladvice.callback.LegalApi;
import com.evtanix.legaladvice.chat.contract.ChatObserver;
import com.evtanix.legaladvice.chat.contract.ChatSession;
import com.evtanix.legaladvice.chat.data.Message;
import com.evtanix.legaladvice.chat.data.MessageList;
import com.evtanix.legaladvice.util.ViewUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class ChatSessionManager implements ChatSession {
    /**
     * Empty holder exposed through this static field.
     */
    public static final Companion companion = new Companion(null);
    /**
     * Id of the first message in the oldest loaded page; set by the first page and by each back
     * page.
     */
    private String backMessageId;
    private String dialogueId;
    /**
     * Id of the last message in the newest loaded page; when null or not valid text, the next poll
     * becomes an init load instead of a front load.
     */
    private String frontMessageId;
    /**
     * Iterated with for-each or an iterator in every callback, so adding or removing an observer
     * from inside a callback would throw ConcurrentModificationException.
     */
    private final List<ChatObserver> observers = new ArrayList<>();
    /**
     * Pending poll timer; at most one is kept because startPolling disposes the previous one
     * first.
     */
    private Disposable pollDisposable;
    /**
     * Set by stopPolling and cleared only by startSession; while true, startPolling does nothing,
     * so the loop ends.
     */
    private boolean pollingStopped;

    @Override
    public void addObserver(ChatObserver chatObserver) {
        Intrinsics.checkNotNullParameter(chatObserver, "observer");
        this.observers.add(chatObserver);
    }

    @Override
    public void removeObserver(ChatObserver chatObserver) {
        Intrinsics.checkNotNullParameter(chatObserver, "observer");
        this.observers.remove(chatObserver);
    }

    // Re-arms a one-shot 5 second timer that then fetches newer messages, unless stopPolling ran
    // since the last startSession.
    private final void startPolling() {
        if (this.pollingStopped) {
            return;
        }
        // Disposing the old timer keeps a single pending poll, so a load that finishes restarts
        // the five second countdown rather than adding a second timer.
        Disposable disposable = this.pollDisposable;
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // The timer waits on the io scheduler and its handler runs on the Android main thread.
        this.pollDisposable = Observable.timer(5L, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> pollMessages(this, tick));
    }

    private static final void pollMessages(ChatSessionManager document, Long l) {
        Intrinsics.checkNotNullParameter(document, "this$0");
        Intrinsics.checkNotNullParameter(l, "it");
        // A valid front id asks for messages after it. Otherwise an init load runs with the same,
        // possibly null, id, as happens after addDialogue when no front id exists yet.
        String it = document.getFrontMessageId();
        document.loadMessages((it != null && ViewUtils.isValidText(it)) ? "front" : "init", document.getFrontMessageId());
    }

    private final void loadMessages(String ordering, String message_id) {
        // Pages hold 20 messages; the dialogue id is read when the request is made, so a poll
        // firing after startSession changed it queries the new dialogue.
        LegalApi.getInstance().queryMessagesInDialogue(getDialogueId(), message_id, ordering, 20, new DataCallback<MessageList>() {

            @Override
            protected void onFinish() {
                super.onFinish();
                // Re-arming when the request finishes keeps polling alive after each load. This
                // includes loadOlderMessages requests, which therefore also reset the poll
                // countdown.
                startPolling();
            }

            @Override
            protected void onData(JSONObject jSONObject, MessageList messageList) {
                Iterable<ChatObserver> observerList = ChatSessionManager.this.observers;
                String str = ordering;
                ChatSessionManager document = ChatSessionManager.this;
                // Cursor updates happen inside this per-observer loop, so with no observers
                // registered the front and back ids never advance and each poll repeats the same
                // query.
                for (ChatObserver chatObserver : observerList) {
                    List<Message> loadedMessages = messageList != null ? messageList.getList() : null;
                    if (loadedMessages != null) {
                        // String switch on ordering: each hash branch is confirmed by equals
                        // against back, init or front, and an unmatched ordering skips the
                        // observer.
                        int building = str.hashCode();
                        if (building != 3015911) {
                            if (building != 3237136) {
                                if (building != 97705513 || !str.equals("front")) {
                                    continue;
                                }
                                // Front pages move frontMessageId to their last message; an empty
                                // page leaves it unchanged, but observers still get the empty list
                                // with load type 1.
                                Message v = CollectionsKt.lastOrNull(loadedMessages);
                                if (v != null) {
                                    String messageId = v.getMessage_id();
                                    if (messageId != null) {
                                        document.setFrontMessageId(messageId);
                                    }
                                }
                                chatObserver.onMessagesLoaded(true, loadedMessages, 1, 0);
                            } else if (str.equals("init")) {
                                // Init polls are handled like front ones: last message id becomes
                                // the front cursor and load type is 1.
                                Message v = CollectionsKt.lastOrNull(loadedMessages);
                                if (v != null) {
                                    String messageId = v.getMessage_id();
                                    if (messageId != null) {
                                        document.setFrontMessageId(messageId);
                                    }
                                }
                                chatObserver.onMessagesLoaded(true, loadedMessages, 1, 0);
                            }
                        } else if (str.equals("back")) {
                            // Back pages move backMessageId to their first message, and observers
                            // receive load type 2.
                            Message v = CollectionsKt.firstOrNull(loadedMessages);
                            if (v != null) {
                                String messageId = v.getMessage_id();
                                if (messageId != null) {
                                    document.setBackMessageId(messageId);
                                }
                            }
                            chatObserver.onMessagesLoaded(true, loadedMessages, 2, 0);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                super.onFailure(errorCode, errorMessage);
                Iterable<ChatObserver> observerList = ChatSessionManager.this.observers;
                String str2 = ordering;
                for (ChatObserver observer : observerList) {
                    // Only front maps to type 1, so a failed init poll reports type 2, like a
                    // failed back load; each observer gets a fresh empty list.
                    observer.onMessagesLoaded(false, new ArrayList<>(), Intrinsics.areEqual(str2, "front") ? 1 : 2, errorCode);
                }
            }
        });
    }

    public String getDialogueId() {
        return this.dialogueId;
    }

    public String getFrontMessageId() {
        return this.frontMessageId;
    }

    @Override
    public void loadOlderMessages(String message_id) {
        loadMessages("back", message_id);
    }

    @Override
    public String getBackMessageId() {
        return this.backMessageId;
    }

    @Override
    public void startSession(String dialogueId, String question) {
        // The reset happens before the branch, so a call with neither a valid id nor a valid
        // question leaves the manager empty, with no request and no polling. A timer still pending
        // from before is not disposed here and, when it fires, reads the new state.
        this.pollingStopped = false;
        setBackMessageId(null);
        setFrontMessageId(null);
        setDialogueId(null);
        if (dialogueId != null && ViewUtils.isValidText(dialogueId)) {
            setDialogueId(dialogueId);
            // First page: empty message id, init ordering, 20 messages.
            LegalApi.getInstance().queryMessagesInDialogue(getDialogueId(), "", "init", 20, new DataCallback<MessageList>() {

                @Override
                protected void onData(JSONObject jSONObject, MessageList messageList) {
                    // Observers get load type 0 for the first page; a null list notifies none, but
                    // polling still starts below.
                    for (ChatObserver observer : ChatSessionManager.this.observers) {
                        if (messageList != null) {
                            List<Message> loadedMessages = messageList.getList();
                            if (loadedMessages != null) {
                                observer.onMessagesLoaded(true, loadedMessages, 0, 0);
                            }
                        }
                    }
                    // Unlike loadMessages, the cursors are set once after notifying, whatever the
                    // observer count: a page [a, b, c] gives front c and back a.
                    if (messageList != null) {
                        List<Message> loadedMessages = messageList.getList();
                        if (loadedMessages != null) {
                            Message v = CollectionsKt.lastOrNull(loadedMessages);
                            if (v != null) {
                                String messageId = v.getMessage_id();
                                if (messageId != null) {
                                    ChatSessionManager.this.setFrontMessageId(messageId);
                                }
                            }
                        }
                    }
                    if (messageList != null) {
                        List<Message> loadedMessages = messageList.getList();
                        if (loadedMessages != null) {
                            Message v = CollectionsKt.firstOrNull(loadedMessages);
                            if (v != null) {
                                String messageId = v.getMessage_id();
                                if (messageId != null) {
                                    ChatSessionManager.this.setBackMessageId(messageId);
                                }
                            }
                        }
                    }
                    startPolling();
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    super.onFailure(errorCode, errorMessage);
                    Iterator<ChatObserver> it = ChatSessionManager.this.observers.iterator();
                    while (it.hasNext()) {
                        // A failed first load reports type 0, and no poll is scheduled on this
                        // path.
                        it.next().onMessagesLoaded(false, new ArrayList<>(), 0, errorCode);
                    }
                }
            });
        } else if (question != null && ViewUtils.isValidText(question)) {
            // Creates a dialogue from the question; dialogueId stays null until the response
            // supplies a valid id.
            LegalApi.getInstance().addDialogue(question, new DataCallback<NewDialogueId>() {

                @Override
                protected void onData(JSONObject jSONObject, NewDialogueId newDialogueId) {
                    if (newDialogueId != null) {
                        ChatSessionManager document = ChatSessionManager.this;
                        String id = newDialogueId.getDialogue_id();
                        // A null or invalid id is ignored: no observer is told, yet polling still
                        // starts, and its init load uses the null dialogue id.
                        boolean hasId = id != null && ViewUtils.isValidText(id);
                        if (hasId) {
                            document.setDialogueId(newDialogueId.getDialogue_id());
                            Iterator<ChatObserver> it = ChatSessionManager.this.observers.iterator();
                            while (it.hasNext()) {
                                it.next().onDialogueCreated(true, newDialogueId.getDialogue_id(), 3, 0);
                            }
                        }
                        startPolling();
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    Iterator<ChatObserver> it = ChatSessionManager.this.observers.iterator();
                    while (it.hasNext()) {
                        // Creation failure reports an empty id with message type 3 and the server
                        // error code and starts no polling; this callback does not call
                        // super.onFailure.
                        it.next().onDialogueCreated(false, "", 3, errorCode);
                    }
                }
            });
        }
    }

    public final void stopPolling() {
        // Setting the flag before disposing means an in-flight load's completion cannot re-arm the
        // timer; only startSession clears it.
        this.pollingStopped = true;
        Disposable disposable = this.pollDisposable;
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public void setBackMessageId(String str) {
        this.backMessageId = str;
    }

    public void setDialogueId(String str) {
        this.dialogueId = str;
    }

    public void setFrontMessageId(String str) {
        this.frontMessageId = str;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
