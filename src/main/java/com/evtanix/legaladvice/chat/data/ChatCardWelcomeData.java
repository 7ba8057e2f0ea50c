/*
 * Chat list entry holding a CardTextWelcomeMessage payload, with fixed item type 9.
 */
package com.evtanix.legaladvice.chat.data;

public final class ChatCardWelcomeData extends com.evtanix.legaladvice.chat.data.BaseChatData {
    private final CardTextWelcomeMessage data;

    public ChatCardWelcomeData(int i, java.lang.String str, java.lang.String str2, MsgBottomConfig msgBottomConfig, java.lang.Long l, CardTextWelcomeMessage cardTextWelcomeMessage) {
        // Mask 224 (0x20|0x40|0x80) leaves the intent null and both UI flags false at
        // construction.
        super(i, str, str2, msgBottomConfig, l, (String) null, false, false, 224, (kotlin.jvm.internal.DefaultConstructorMarker) null);
        this.data = cardTextWelcomeMessage;
    }

    public final CardTextWelcomeMessage getData() {
        return this.data;
    }

    @Override
    public int getItemType() {
        return 9;
    }
}
