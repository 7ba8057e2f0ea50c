/*
 * Chat entry wrapping a CardOldSseText payload, reported as item type 27. The payload reference is
 * final and fixed at construction.
 */
package com.evtanix.legaladvice.chat.data;

/**
 * 左侧流式
 */
public final class ChatOldLeftSseTextData extends BaseChatData {
    private final CardOldSseText data;
    public ChatOldLeftSseTextData(int id, String mes_id, String session_id, MsgBottomConfig status, Long sendTime, CardOldSseText data) {
        super(id, mes_id, session_id, status, sendTime, null, false, false, 224, null);
        this.data = data;
    }

    public final CardOldSseText getData() {
        return data;
    }

    @Override
    public int getItemType() {
        return 27;
    }
}
