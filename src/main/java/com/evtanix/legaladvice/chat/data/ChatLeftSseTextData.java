/*
 * Chat list entry holding a CardSseTextAllInfo payload, with fixed item type 20.
 */
package com.evtanix.legaladvice.chat.data;

public final class ChatLeftSseTextData extends com.evtanix.legaladvice.chat.data.BaseChatData {
    private final CardSseTextAllInfo data;

    public ChatLeftSseTextData(int i, java.lang.String str, java.lang.String str2, MsgBottomConfig msgBottomConfig, java.lang.Long l, CardSseTextAllInfo cardSseTextAllInfo) {
        // Mask 224 (0x20|0x40|0x80) leaves the intent null and both UI flags false at
        // construction.
        super(i, str, str2, msgBottomConfig, l, (String) null, false, false, 224, (kotlin.jvm.internal.DefaultConstructorMarker) null);
        this.data = cardSseTextAllInfo;
    }

    public final CardSseTextAllInfo getData() {
        return this.data;
    }

    @Override
    public int getItemType() {
        return 20;
    }
}
