/*
 * Chat list entry that carries a MaskUpVipTitlePicContent payload. It reports item type 21 and
 * passes BaseChatData the same fixed trailing values as every other entry here.
 */
package com.evtanix.legaladvice.chat.data;

/**
 * 左侧升级VIP
 */
public final class ChatLeftUpVipData extends BaseChatData {
    private final MaskUpVipTitlePicContent data;
    public ChatLeftUpVipData(int id, String mes_id, String session_id, MsgBottomConfig status, Long sendTime, MaskUpVipTitlePicContent data) {
        super(id, mes_id, session_id, status, sendTime, null, false, false, 224, null);
        this.data = data;
    }


    public final MaskUpVipTitlePicContent getData() {
        return data;
    }

    @Override
    public int getItemType() {
        return 21;
    }
}
