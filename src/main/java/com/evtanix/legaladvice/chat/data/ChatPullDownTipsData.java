/*
 * Holds one MsgContent payload as a chat entry on top of BaseChatData, passing null and false for
 * base fields it does not supply.
 */
package com.evtanix.legaladvice.chat.data;

/**
 * 下拉提示消息数据
 */
public final class ChatPullDownTipsData extends BaseChatData {

    private final MsgContent data;

    public ChatPullDownTipsData(int subType, String pageSource, MsgBottomConfig bottomConfig, Long stamp, MsgContent data) {
        super(subType, pageSource, null, bottomConfig, stamp, null, false, false);
        this.data = data;
    }

    public final MsgContent getData() {
        return data;
    }

    @Override
    public int getItemType() {
        // Fixed value shared by every instance, whatever its subType.
        return -2;
    }
}
