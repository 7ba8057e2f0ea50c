/*
 * Contract for a chat session: starting a dialogue, paging older messages and registering
 * observers.
 */
package com.evtanix.legaladvice.chat.contract;

public interface ChatSession {

    void loadOlderMessages(String beforeMessageId);

    String getBackMessageId();

    void startSession(String dialogueId, String initialQuestion);

    void addObserver(ChatObserver chatObserver);
    void removeObserver(ChatObserver chatObserver);
}
