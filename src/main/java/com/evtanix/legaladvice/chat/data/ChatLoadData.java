/*
 * Placeholder entry with no payload. Its item type of -1 is the only negative value among the
 * entries here.
 */
package com.evtanix.legaladvice.chat.data;

/**
 * 加载中占位
 */
public final class ChatLoadData extends BaseChatData {

    public ChatLoadData(int id, String mes_id, String session_id, MsgBottomConfig status, Long sendTime) {
        super(id, mes_id, session_id, status, sendTime, null, false, false, 224, null);
    }

    @Override
    public int getItemType() {
        return -1;
    }
}
