package com.evtanix.legaladvice.chat.data;

public final class ChatCardFileEditData extends com.evtanix.legaladvice.chat.data.BaseChatData {
    private final CardFileModificationMessage data;

    public ChatCardFileEditData(int i, java.lang.String str, java.lang.String str2, MsgBottomConfig msgBottomConfig, java.lang.Long l, CardFileModificationMessage cardFileModificationMessage) {
        // Unlike the other cards, str2 and str are passed swapped, so str becomes the message id
        // and str2 the direction.
        super(i, str2, str, msgBottomConfig, l, (String) null, false, false, 224, (f.e0.d.g_2) null);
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
