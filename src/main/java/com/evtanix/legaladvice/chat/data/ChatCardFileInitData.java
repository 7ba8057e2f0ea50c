/*
 * Chat list entry with a CardFileInitListMessage payload; getItemType always returns 10.
 */
package com.evtanix.legaladvice.chat.data;

public final class ChatCardFileInitData extends com.evtanix.legaladvice.chat.data.BaseChatData {
    private final CardFileInitListMessage data;

    public ChatCardFileInitData(int i, java.lang.String str, java.lang.String str2, MsgBottomConfig msgBottomConfig, java.lang.Long l, CardFileInitListMessage cardFileInitListMessage) {
        // Mask 224 (0x20|0x40|0x80) leaves the intent null and both UI flags false at
        // construction.
        super(i, str, str2, msgBottomConfig, l, (String) null, false, false, 224, (kotlin.jvm.internal.DefaultConstructorMarker) null);
        this.data = cardFileInitListMessage;
    }

    public final CardFileInitListMessage getData() {
        return this.data;
    }

    @Override
    public int getItemType() {
        return 10;
    }
}
