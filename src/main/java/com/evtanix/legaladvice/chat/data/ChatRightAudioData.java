/*
 * Chat entry holding a MsgAudioContent payload under item type 8. Like its siblings, it forwards
 * the id, message and session ids, status and send time to BaseChatData and fixes the remaining
 * arguments.
 */
package com.evtanix.legaladvice.chat.data;

public final class ChatRightAudioData extends BaseChatData {
    private final MsgAudioContent data;
    public ChatRightAudioData(int id, String mes_id, String session_id, MsgBottomConfig status,
                              Long sendTime, MsgAudioContent data) {
        super(id, mes_id, session_id, status, sendTime, null, false, false, 224, null);
        this.data = data;
    }

    public final MsgAudioContent getData() {
        return data;
    }

    @Override
    public int getItemType() {
        return 8;
    }
}
