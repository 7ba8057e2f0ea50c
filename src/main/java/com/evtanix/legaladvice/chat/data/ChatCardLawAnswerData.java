/*
 * Chat list entry holding a MsgCardLawSearchInfo payload, with fixed adapter item type 25.
 */
package com.evtanix.legaladvice.chat.data;

public final class ChatCardLawAnswerData extends com.evtanix.legaladvice.chat.data.BaseChatData {
    private final MsgCardLawSearchInfo data;

    public ChatCardLawAnswerData(int i, java.lang.String str, java.lang.String str2, MsgBottomConfig msgBottomConfig, java.lang.Long l, MsgCardLawSearchInfo msgCardLawSearchInfo) {
        // Mask 224 (0x20|0x40|0x80) leaves the intent null and both UI flags false at
        // construction.
        super(i, str, str2, msgBottomConfig, l, (String) null, false, false, 224, (kotlin.jvm.internal.DefaultConstructorMarker) null);
        this.data = msgCardLawSearchInfo;
    }

    public final MsgCardLawSearchInfo getData() {
        return this.data;
    }

    @Override
    public int getItemType() {
        return 25;
    }
}
