/*
 * Chat entry holding a MsgContent payload under item type 2. ChatLeftUrlData, ChatRightUrlData and
 * ChatTipsData carry the same payload type, so only the item type tells them apart.
 */
package com.evtanix.legaladvice.chat.data;

public final class ChatRightTextData extends BaseChatData {
    private final MsgContent data;
    public ChatRightTextData(int id, String mes_id, String session_id, MsgBottomConfig status, Long sendTime, MsgContent data) {
        super(id, mes_id, session_id, status, sendTime, null, false, false, 224, null);
        this.data = data;
    }

    public final MsgContent getData() {
        return data;
    }

    @Override
    public int getItemType() {
        return 2;
    }
}
