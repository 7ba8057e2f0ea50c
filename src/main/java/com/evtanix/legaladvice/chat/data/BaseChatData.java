/*
 * Common base for chat list entries: it holds message type, direction, id, bottom config, send
 * time and intent, plus two mutable UI flags for animation and selection. Subclasses add a typed
 * payload and return a fixed value from getItemType, which the multi-type adapter reads. The
 * OpenImageUrl getters return empty strings and the media type is NONE, so an entry is non-media
 * unless a subclass overrides them. Entries compare equal by message id.
 */
package com.evtanix.legaladvice.chat.data;

import androidx.annotation.Keep;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.flyjingfish.openimagelib.beans.OpenImageUrl;
import com.flyjingfish.openimagelib.enums.MediaType;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Keep
public abstract class BaseChatData implements MultiItemEntity, OpenImageUrl {
    private final MsgBottomConfig message_component;
    private final String message_direction;
    private final String message_id;
    /**
     * Only message_intent among the message fields is mutable, through setMessage_intent.
     */
    private String message_intent;
    private final int message_type;
    /**
     * needShowAnim and isSelectable are UI state that callers can toggle after construction.
     */
    private boolean needShowAnim;
    private boolean isSelectable;
    private final Long send_time;

    public BaseChatData(
            int messageType,
            String messageDirection,
            String messageId,
            MsgBottomConfig messageComponent,
            Long sendTime,
            String messageIntent,
            boolean needShowAnim,
            boolean isSelectable
    ) {
        this.message_type = messageType;
        this.message_direction = messageDirection;
        this.message_id = messageId;
        this.message_component = messageComponent;
        this.send_time = sendTime;
        this.message_intent = messageIntent;
        this.needShowAnim = needShowAnim;
        this.isSelectable = isSelectable;
    }

    // Each bit set in defaultsMask replaces the matching argument with its default value.
    public BaseChatData(
            int messageType,
            String messageDirection,
            String messageId,
            MsgBottomConfig messageComponent,
            Long sendTime,
            String messageIntent,
            boolean needShowAnim,
            boolean isSelectable,
            int defaultsMask,
            DefaultConstructorMarker marker
    ) {
        // Bit 0x20 covers the sixth argument, 0x40 the seventh and 0x80 the eighth; other bits and
        // the marker are ignored. For example, mask 224 sets all three to null, false and false.
        this(messageType, messageDirection, messageId, messageComponent, sendTime,
                (defaultsMask & 0x20) != 0 ? null : messageIntent,
                (defaultsMask & 0x40) != 0 ? false : needShowAnim,
                (defaultsMask & 0x80) != 0 ? false : isSelectable);
    }

    @Override
    public boolean equals(Object obj) {
        // Two entries with the same non-null message_id are equal whatever their subclass. A null
        // id never matches, not even the same object, and non-BaseChatData arguments fall back to
        // identity.
        if (obj instanceof BaseChatData) {
            String str = this.message_id;
            return str != null && str.equals(((BaseChatData) obj).message_id);
        }
        return super.equals(obj);
    }

    public final MsgBottomConfig getMessage_component() {
        return this.message_component;
    }

    public final String getMessage_direction() {
        return this.message_direction;
    }

    @Override
    public String getCoverImageUrl() {
        return "";
    }

    public final String getMessage_id() {
        return this.message_id;
    }

    public final String getMessage_intent() {
        return this.message_intent;
    }

    @Override
    public String getImageUrl() {
        return "";
    }

    @Override
    public abstract int getItemType();

    public final int getMessage_type() {
        return this.message_type;
    }

    public final boolean getNeedShowAnim() {
        return this.needShowAnim;
    }

    public final Long getSend_time() {
        return this.send_time;
    }

    @Override
    public MediaType getType() {
        return MediaType.NONE;
    }

    @Override
    public String getVideoUrl() {
        return "";
    }

    public final boolean isSelectable() {
        return this.isSelectable;
    }

    public final void setMessage_intent(String str) {
        this.message_intent = str;
    }

    public final void setNeedShowAnim(boolean z) {
        this.needShowAnim = z;
    }

    public final void setSelectable(boolean z) {
        this.isSelectable = z;
    }
}
