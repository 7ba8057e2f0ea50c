package com.evtanix.legaladvice.chat.session;

import com.evtanix.legaladvice.callback.DataCallback;
import com.evtanix.legaladvice.callback.LegalApi;
import com.evtanix.legaladvice.chat.contract.ChatActionHandler;
import com.evtanix.legaladvice.chat.data.FileContentData;
import com.evtanix.legaladvice.chat.data.MessageContentData;
import com.evtanix.legaladvice.chat.data.MessageList;

import f.e0.c.l;
import f.e0.d.n;
import f.w;

/**
 * Forwards chat input to LegalApi, and delegates named actions to a callback given at
 * construction.
 */
public final class ChatInputHandler implements ChatActionHandler {

    private final DataCallback<MessageList> messageCallback;

    private final l<String, w> actionCallback;

    /**
     * Both arguments are checked for null at construction, so neither callback field is ever null
     * later.
     */
    public ChatInputHandler(DataCallback<MessageList> sendMsgHandler, l<? super String, w> doFunctionAction) {
        n.f(sendMsgHandler, "sendMsgHandler");
        n.f(doFunctionAction, "doFunctionAction");
        this.messageCallback = sendMsgHandler;
        this.actionCallback = (l<String, w>) doFunctionAction;
    }

    @Override
    public void sendMessage(String dialogueId, String messageType, String intentType, MessageContentData data) {
        if (data != null) {
            LegalApi.getInstance().sendMessageWithSubType(dialogueId, messageType, intentType, data, messageCallback);
        }
    }

    @Override
    public void invokeAction(String action) {
        actionCallback.invoke(action);
    }

    /**
     * Unlike sendMessage this takes no message type, and a null fileData is likewise skipped.
     */
    public final void sendFile(String dialogueId, String intentType, FileContentData fileData) {
        if (fileData != null) {
            LegalApi.getInstance().sendMessage(dialogueId, intentType, fileData, messageCallback);
        }
    }
}
