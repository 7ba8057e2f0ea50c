/*
 * Receives session results: whether a dialogue was created and which messages a load returned,
 * each with a success flag and an error code.
 */
package com.evtanix.legaladvice.chat.contract;

import com.evtanix.legaladvice.chat.data.Message;

import java.util.List;

public interface ChatObserver {

    void onDialogueCreated(boolean success, String dialogueId, int messageType, int errorCode);

    void onMessagesLoaded(boolean success,
                                 List<Message> messages,
                                 int loadType,
                                 int errorCode);
}
