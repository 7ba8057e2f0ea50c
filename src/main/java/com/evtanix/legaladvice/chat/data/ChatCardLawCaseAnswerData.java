/*
 * Chat list entry holding a MsgCardLawCaseAllInfo payload, with fixed adapter item type 28.
 */
package com.evtanix.legaladvice.chat.data;

public final class ChatCardLawCaseAnswerData extends com.evtanix.legaladvice.chat.data.BaseChatData {
    private final MsgCardLawCaseAllInfo data;

    public ChatCardLawCaseAnswerData(int i, java.lang.String str, java.lang.String str2, MsgBottomConfig msgBottomConfig, java.lang.Long l, MsgCardLawCaseAllInfo msgCardLawCaseAllInfo) {
        // Mask 224 (0x20|0x40|0x80) leaves the intent null and both UI flags false at
        // construction.
        super(i, str, str2, msgBottomConfig, l, (String) null, false, false, 224, (kotlin.jvm.internal.DefaultConstructorMarker) null);
        this.data = msgCardLawCaseAllInfo;
    }

    public final MsgCardLawCaseAllInfo getData() {
        return this.data;
    }

    @Override
    public int getItemType() {
        return 28;
    }
}
