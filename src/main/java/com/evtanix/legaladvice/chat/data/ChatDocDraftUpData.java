/*
 * Chat list entry carrying a CardDocDraftUpContent payload; getItemType always returns 19, the
 * value the multi-type adapter uses to pick its view.
 */
package com.evtanix.legaladvice.chat.data;

public final class ChatDocDraftUpData extends com.evtanix.legaladvice.chat.data.BaseChatData {
    private final com.evtanix.legaladvice.chat.data.CardDocDraftUpContent data;

    public ChatDocDraftUpData(int i, java.lang.String str, java.lang.String str2, com.evtanix.legaladvice.chat.data.MsgBottomConfig msgBottomConfig, java.lang.Long l, com.evtanix.legaladvice.chat.data.CardDocDraftUpContent cardDocDraftUpContent) {
        // Mask 224 is 0x20|0x40|0x80, so intent is null and needShowAnim and isSelectable both
        // start false until a setter changes them.
        super(i, str, str2, msgBottomConfig, l, (String) null, false, false, 224, (kotlin.jvm.internal.DefaultConstructorMarker) null);
        this.data = cardDocDraftUpContent;
    }

    public final com.evtanix.legaladvice.chat.data.CardDocDraftUpContent getData() {
        return this.data;
    }

    @Override
    public int getItemType() {
        return 19;
    }
}
