/*
 * Contract for sending typed message content into a dialogue and triggering named actions.
 */
package com.evtanix.legaladvice.chat.contract;

import com.evtanix.legaladvice.chat.data.MessageContentData;

public interface ChatActionHandler {

    void sendMessage(String dialogueId, String messageType, String subType, MessageContentData contentData);

    void invokeAction(String action);
}
