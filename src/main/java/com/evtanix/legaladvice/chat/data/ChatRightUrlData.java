/*
 * Chat entry holding a MsgContent payload under item type 16. It is built exactly like
 * ChatRightTextData except for the item type it reports.
 */
package com.evtanix.legaladvice.chat.data;

public final class ChatRightUrlData extends BaseChatData {
    private final MsgContent data;
    public ChatRightUrlData(int id, String mes_id, String session_id, MsgBottomConfig status, Long sendTime, MsgContent data) {
        super(id, mes_id, session_id, status, sendTime, null, false, false, 224, null);
        this.data = data;
    }

    public final MsgContent getData() {
        return data;
    }

    @Override
    public int getItemType() {
        return 16;
    }
}
