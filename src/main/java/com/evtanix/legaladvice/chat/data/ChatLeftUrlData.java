/*
 * Chat entry holding a MsgContent payload under item type 17. ChatRightUrlData holds the same
 * payload type under 16, so only the item type separates them.
 */
package com.evtanix.legaladvice.chat.data;

/**
 * 左侧富文本文字
 */
public final class ChatLeftUrlData extends BaseChatData {
    private final MsgContent data;
    public ChatLeftUrlData(int id, String mes_id, String session_id, MsgBottomConfig status, Long sendTime, MsgContent data) {
        super(id, mes_id, session_id, status, sendTime, null, false, false, 224, null);
        this.data = data;
    }

    public final MsgContent getData() {
        return data;
    }

    @Override
    public int getItemType() {
        return 17;
    }
}
