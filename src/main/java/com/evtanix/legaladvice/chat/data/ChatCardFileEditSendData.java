/*
 * Chat list entry with a CardFileModificationsMessages payload; its adapter item type is always
 * 11.
 */
package com.evtanix.legaladvice.chat.data;

public final class ChatCardFileEditSendData extends com.evtanix.legaladvice.chat.data.BaseChatData {
    private final CardFileModificationsMessages data;

    public ChatCardFileEditSendData(int i, java.lang.String str, java.lang.String str2, MsgBottomConfig msgBottomConfig, java.lang.Long l, CardFileModificationsMessages cardFileModificationsMessages) {
        // Mask 224 (0x20|0x40|0x80) leaves the intent null and both UI flags false at
        // construction.
        super(i, str, str2, msgBottomConfig, l, (String) null, false, false, 224, (kotlin.jvm.internal.DefaultConstructorMarker) null);
        this.data = cardFileModificationsMessages;
    }

    public final CardFileModificationsMessages getData() {
        return this.data;
    }

    @Override
    public int getItemType() {
        return 11;
    }
}
