/*
 * Routes chat input to the network layer. Message content and files go through LegalApi, and one
 * shared callback receives the resulting MessageList; named actions are forwarded to a function
 * supplied at construction.
 */
package com.evtanix.legaladvice.chat.session;

import com.evtanix.legaladvice.callback.DataCallback;
import com.evtanix.legaladvice.callback.LegalApi;
import com.evtanix.legaladvice.chat.contract.ChatActionHandler;
import com.evtanix.legaladvice.chat.data.FileContentData;
import com.evtanix.legaladvice.chat.data.MessageContentData;
import com.evtanix.legaladvice.chat.data.MessageList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ChatInputHandler implements ChatActionHandler {

    private final DataCallback<MessageList> messageCallback;

    private final Function1<String, Unit> actionCallback;

    /**
     * Both arguments are rejected when null; the wildcard function type is narrowed by an
     * unchecked cast.
     */
    public ChatInputHandler(DataCallback<MessageList> sendMsgHandler, Function1<? super String, Unit> doFunctionAction) {
        Intrinsics.checkNotNullParameter(sendMsgHandler, "sendMsgHandler");
        Intrinsics.checkNotNullParameter(doFunctionAction, "doFunctionAction");
        this.messageCallback = sendMsgHandler;
        this.actionCallback = (Function1<String, Unit>) doFunctionAction;
    }

    @Override
    public void sendMessage(String dialogueId, String messageType, String intentType, MessageContentData data) {
        // Null content is dropped, so no request is made and the callback is never invoked.
        if (data != null) {
            LegalApi.getInstance().sendMessageWithSubType(dialogueId, messageType, intentType, data, messageCallback);
        }
    }

    @Override
    public void invokeAction(String action) {
        actionCallback.invoke(action);
    }

    /**
     * Not part of ChatActionHandler; it uses the sendMessage overload without a separate message
     * type, and null file data is dropped the same way.
     */
    public final void sendFile(String dialogueId, String intentType, FileContentData fileData) {
        if (fileData != null) {
            LegalApi.getInstance().sendMessage(dialogueId, intentType, fileData, messageCallback);
        }
    }
}
