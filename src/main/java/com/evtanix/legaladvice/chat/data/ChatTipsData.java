/*
 * Chat entry holding a MsgContent payload under item type 5. Its constructor takes the same
 * arguments as the text and URL entries and fixes the base-class extras in the same way.
 */
package com.evtanix.legaladvice.chat.data;

public final class ChatTipsData extends BaseChatData {
    private final MsgContent data;

    public ChatTipsData(int id, String mes_id, String session_id, MsgBottomConfig status, Long sendTime, MsgContent data) {
        super(id, mes_id, session_id, status, sendTime, null, false, false, 224, null);
        this.data = data;
    }

    public final MsgContent getData() {
        return data;
    }

    @Override
    public int getItemType() {
        return 5;
    }
}
