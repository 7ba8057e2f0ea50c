/*
 * Chat list entry holding a MsgCardLawInfo payload, with item type 24.
 */
package com.evtanix.legaladvice.chat.data;

public final class ChatCardLawRuleData extends com.evtanix.legaladvice.chat.data.BaseChatData {
    private final MsgCardLawInfo data;

    public ChatCardLawRuleData(int i, java.lang.String str, java.lang.String str2, MsgBottomConfig msgBottomConfig, java.lang.Long l, MsgCardLawInfo msgCardLawInfo) {
        // Mask 224 (0x20|0x40|0x80) leaves the intent null and both UI flags false at
        // construction.
        super(i, str, str2, msgBottomConfig, l, (String) null, false, false, 224, (kotlin.jvm.internal.DefaultConstructorMarker) null);
        this.data = msgCardLawInfo;
    }

    public final MsgCardLawInfo getData() {
        return this.data;
    }

    @Override
    public int getItemType() {
        return 24;
    }
}
