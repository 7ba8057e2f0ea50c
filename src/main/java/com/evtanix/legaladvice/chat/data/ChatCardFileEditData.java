/*
 * Chat list entry carrying a CardFileModificationMessage payload, reported to the adapter as item
 * type 12.
 */
package com.evtanix.legaladvice.chat.data;

public final class ChatCardFileEditData extends com.evtanix.legaladvice.chat.data.BaseChatData {
    private final CardFileModificationMessage data;

    public ChatCardFileEditData(int i, java.lang.String str, java.lang.String str2, MsgBottomConfig msgBottomConfig, java.lang.Long l, CardFileModificationMessage cardFileModificationMessage) {
        // Mask 224 defaults all three trailing fields: intent null, needShowAnim false,
        // isSelectable false.
        super(i, str, str2, msgBottomConfig, l, (String) null, false, false, 224, (kotlin.jvm.internal.DefaultConstructorMarker) null);
        this.data = cardFileModificationMessage;
    }

    public final CardFileModificationMessage getData() {
        return this.data;
    }

    @Override
    public int getItemType() {
        return 12;
    }
}
