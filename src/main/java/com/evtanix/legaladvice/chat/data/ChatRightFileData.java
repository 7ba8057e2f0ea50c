/*
 * Chat entry holding a MsgFileContent payload under item type 4. It forwards the common message
 * fields to BaseChatData together with the fixed trailing arguments shared by every entry here.
 */
package com.evtanix.legaladvice.chat.data;

public final class ChatRightFileData extends BaseChatData {
    private final MsgFileContent data;
    public ChatRightFileData(int id, String mes_id, String session_id, MsgBottomConfig status,
                             Long sendTime, MsgFileContent data) {
        super(id, mes_id, session_id, status, sendTime, null, false, false, 224, null);
        this.data = data;
    }

    public final MsgFileContent getData() {
        return data;
    }

    @Override
    public int getItemType() {
        return 4;
    }
}
