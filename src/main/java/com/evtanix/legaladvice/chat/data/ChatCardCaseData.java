/*
 * Chat list entry carrying a MsgCardCaseInfo payload; getItemType returns the fixed value 23 for
 * the multi-type adapter.
 */
package com.evtanix.legaladvice.chat.data;

public final class ChatCardCaseData extends com.evtanix.legaladvice.chat.data.BaseChatData {
    private final com.evtanix.legaladvice.chat.data.MsgCardCaseInfo data;

    public ChatCardCaseData(int i, java.lang.String str, java.lang.String str2, com.evtanix.legaladvice.chat.data.MsgBottomConfig msgBottomConfig, java.lang.Long l, com.evtanix.legaladvice.chat.data.MsgCardCaseInfo msgCardCaseInfo) {
        // Mask 224 equals 0x20|0x40|0x80, so the intent is null and the animation and selectable
        // flags start false.
        super(i, str, str2, msgBottomConfig, l, (String) null, false, false, 224, (kotlin.jvm.internal.DefaultConstructorMarker) null);
        this.data = msgCardCaseInfo;
    }

    public final com.evtanix.legaladvice.chat.data.MsgCardCaseInfo getData() {
        return this.data;
    }

    @Override
    public int getItemType() {
        return 23;
    }
}
