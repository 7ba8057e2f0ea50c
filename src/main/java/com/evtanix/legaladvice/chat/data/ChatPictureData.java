/*
 * Chat image entry that also acts as an openimagelib OpenImageUrl. It always reports
 * MediaType.IMAGE, uses the payload's file URL for both the cover and the full image, and has no
 * video URL.
 */
package com.evtanix.legaladvice.chat.data;

import androidx.annotation.Keep;

import com.flyjingfish.openimagelib.beans.OpenImageUrl;
import com.flyjingfish.openimagelib.enums.MediaType;

@Keep
public final class ChatPictureData extends BaseChatData implements OpenImageUrl {
    private final MsgPicContent data;
    private final int itemType;

    public ChatPictureData(int id, String mes_id, String session_id, MsgBottomConfig status, Long sendTime, MsgPicContent data) {
        super(id, mes_id, session_id, status, sendTime, null, false, false, 224, null);
        this.data = data;
        this.itemType = 6;
    }

    public final MsgPicContent getData() {
        return data;
    }

    @Override
    public String getCoverImageUrl() {
        String file_url;
        MsgPicContent data = this.data;
        // Falls back to an empty string when either the payload or its file_url is null, so this
        // never returns null; getImageUrl repeats the same check.
        return (data == null || (file_url = data.getFile_url()) == null) ? "" : file_url;
    }

    @Override
    public String getImageUrl() {
        String file_url;
        MsgPicContent data = this.data;
        return (data == null || (file_url = data.getFile_url()) == null) ? "" : file_url;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    @Override
    public MediaType getType() {
        return MediaType.IMAGE;
    }

    @Override
    public String getVideoUrl() {
        return "";
    }
}
