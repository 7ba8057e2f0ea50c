package com.evtanix.legaladvice.chat.contract;

import com.evtanix.legaladvice.chat.data.MessageContentData;

import f.e0.c.l;
import f.w;

/**
 * Asks the user to confirm; each callback receives the yes or no answer.
 */
public interface ChatConfirmCallback {

    void showDismissConfirm(Integer count, String dialogueId, l<? super Boolean, w> callback);

    void showSendConfirm(String dialogueId, String messageType, MessageContentData contentData, l<? super Boolean, w> callback);

    void showMessage(String message);

    void showConfirm(Integer count, String dialogueId, l<? super Boolean, w> callback);
}
