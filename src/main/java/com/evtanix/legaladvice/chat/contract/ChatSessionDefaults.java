package com.evtanix.legaladvice.chat.contract;

/**
 * Default arguments of ChatSession calls: bit 1 of the mask leaves out the message id, and the
 * session's oldest loaded message id is used.
 */
public final class ChatSessionDefaults {
    private ChatSessionDefaults() {
    }

    public static void loadOlderMessages(ChatSession session, String beforeMessageId, int mask, Object marker) {
        session.loadOlderMessages((mask & 1) != 0 ? session.getBackMessageId() : beforeMessageId);
    }
}
