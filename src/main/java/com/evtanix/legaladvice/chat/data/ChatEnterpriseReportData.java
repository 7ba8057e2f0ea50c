/*
 * Chat list entry holding a CardEnterpriseReportMsg payload, with fixed adapter item type 15.
 */
package com.evtanix.legaladvice.chat.data;

public final class ChatEnterpriseReportData extends com.evtanix.legaladvice.chat.data.BaseChatData {
    private final CardEnterpriseReportMsg data;

    public ChatEnterpriseReportData(int i, java.lang.String str, java.lang.String str2, MsgBottomConfig msgBottomConfig, java.lang.Long l, CardEnterpriseReportMsg cardEnterpriseReportMsg) {
        // Mask 224 (0x20|0x40|0x80) leaves the intent null and both UI flags false at
        // construction.
        super(i, str, str2, msgBottomConfig, l, (String) null, false, false, 224, (kotlin.jvm.internal.DefaultConstructorMarker) null);
        this.data = cardEnterpriseReportMsg;
    }

    public final CardEnterpriseReportMsg getData() {
        return this.data;
    }

    @Override
    public int getItemType() {
        return 15;
    }
}
