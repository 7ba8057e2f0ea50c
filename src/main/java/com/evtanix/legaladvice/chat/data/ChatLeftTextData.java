/*
 * Chat list entry wrapping a MsgContent payload as item type 1; ChatDefalutData uses the same
 * payload as 0.
 */
package com.evtanix.legaladvice.chat.data;

public final class ChatLeftTextData extends com.evtanix.legaladvice.chat.data.BaseChatData {
    private final MsgContent data;

    public ChatLeftTextData(int i, java.lang.String str, java.lang.String str2, MsgBottomConfig msgBottomConfig, java.lang.Long l, MsgContent msgContent) {
        // Mask 224 leaves the intent null and both UI flags false.
        super(i, str, str2, msgBottomConfig, l, (String) null, false, false, 224, (kotlin.jvm.internal.DefaultConstructorMarker) null);
        this.data = msgContent;
    }

    public final MsgContent getData() {
        return this.data;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
