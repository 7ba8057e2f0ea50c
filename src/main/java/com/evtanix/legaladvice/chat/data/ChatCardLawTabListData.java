/*
 * Chat list entry carrying a CardLawTabList payload; getItemType always returns 14, which selects
 * its view type in the multi-type adapter.
 */
package com.evtanix.legaladvice.chat.data;

public final class ChatCardLawTabListData extends com.evtanix.legaladvice.chat.data.BaseChatData {
    private final com.evtanix.legaladvice.chat.data.CardLawTabList data;

    public ChatCardLawTabListData(int i, java.lang.String str, java.lang.String str2, com.evtanix.legaladvice.chat.data.MsgBottomConfig msgBottomConfig, java.lang.Long l, com.evtanix.legaladvice.chat.data.CardLawTabList cardLawTabList) {
        // Mask 224 is 0x20|0x40|0x80, so the intent starts null and needShowAnim and isSelectable
        // start false.
        super(i, str, str2, msgBottomConfig, l, (String) null, false, false, 224, (kotlin.jvm.internal.DefaultConstructorMarker) null);
        this.data = cardLawTabList;
    }

    public final com.evtanix.legaladvice.chat.data.CardLawTabList getData() {
        return this.data;
    }

    @Override
    public int getItemType() {
        return 14;
    }
}
