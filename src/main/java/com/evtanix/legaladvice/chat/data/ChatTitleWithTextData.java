/*
 * Chat entry with a MsgTextWithTitleContent payload under item type 22. Unlike its siblings, it
 * also stores a sub_message_type string, which is set at construction and exposed read-only.
 */
package com.evtanix.legaladvice.chat.data;

/**
 * 左侧带标题
 */
public final class ChatTitleWithTextData extends BaseChatData {
    private final MsgTextWithTitleContent data;
    private final String sub_message_type;
    public ChatTitleWithTextData(int id, String mes_id, String session_id, MsgBottomConfig status, Long sendTime, MsgTextWithTitleContent data, String sub_message_type) {
        super(id, mes_id, session_id, status, sendTime, null, false, false, 224, null);
        this.data = data;
        // The sub-type is stored as given, with no check against the card or tip constants, so a
        // null argument stays null.
        this.sub_message_type = sub_message_type;
    }

    public final MsgTextWithTitleContent getData() {
        return data;
    }

    public final String getSub_message_type() {
        return sub_message_type;
    }

    @Override
    public int getItemType() {
        return 22;
    }
}
