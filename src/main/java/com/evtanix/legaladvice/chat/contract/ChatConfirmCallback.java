/*
 * UI prompts tied to a dialogue: dismiss and send confirmations, a generic count-based confirm,
 * and plain messages, with each confirm result returned through a Boolean callback.
 */
package com.evtanix.legaladvice.chat.contract;

import com.evtanix.legaladvice.chat.data.MessageContentData;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface ChatConfirmCallback {

    void showDismissConfirm(Integer count, String dialogueId, Function1<? super Boolean, Unit> callback);

    void showSendConfirm(String dialogueId, String messageType, MessageContentData contentData, Function1<? super Boolean, Unit> callback);

    void showMessage(String message);

    void showConfirm(Integer count, String dialogueId, Function1<? super Boolean, Unit> callback);
}
