/*
 * Binds an audio-file chat message row. It looks up the icon, name, size and bottom bar views
 * inside the given row view, applies the base class selection state, then fills the views from the
 * audio content and the optional bottom config. Every view reference is fetched again on each bind
 * call, so nothing from an earlier message is held except these fields.
 */
package com.evtanix.legaladvice.view.adapter.message;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.chat.data.MsgAudioContent;
import com.evtanix.legaladvice.chat.data.MsgBottomConfig;
import com.evtanix.legaladvice.util.ViewUtils;
import com.evtanix.legaladvice.file.path.FilePathResolver;
import com.evtanix.legaladvice.image.GlideImageLoader;
import com.evtanix.legaladvice.widget.message.MessageBottomConfigView;

public final class AudioMsgHolder extends MessageSelectBinder {
    private AppCompatImageView iconView;
    private AppCompatTextView contentView;
    private AppCompatTextView sizeView;
    private MessageBottomConfigView bottomConfigView;

    public void bind(View view, MsgAudioContent mMsgAudioContent, boolean isLongClick, boolean isItemSelected, MsgBottomConfig bottomConfig) {
        // A null row view leaves all four references null. Every later text and bar step checks
        // for null, so those steps are then skipped.
        this.iconView = view == null ? null : view.findViewById(R.id.ivAudioCore);
        this.contentView = view == null ? null : view.findViewById(R.id.tvContent);
        this.sizeView = view == null ? null : view.findViewById(R.id.tvAudioSize);
        this.bottomConfigView = view == null ? null : view.findViewById(R.id.msgBtomConfig);
        bindSelect(view, isLongClick, isItemSelected);
        if (mMsgAudioContent != null) {
            new GlideImageLoader().loadImage(this.iconView, mMsgAudioContent.getIcon(), ViewUtils.getDrawable(R.drawable.ic_msg_audio_core_white));
            if (this.contentView != null) {
                this.contentView.setText(mMsgAudioContent.getFile_name());
            }
            if (this.sizeView != null) {
                // A missing size is formatted from 0 rather than skipped, so the size label is
                // rewritten whenever content is present.
                this.sizeView.setText(FilePathResolver.INSTANCE.formatFileSize(mMsgAudioContent.getFile_size() != null ? mMsgAudioContent.getFile_size().longValue() : 0L));
            }

        }
        // A config is bound to the bar, which shows it with the actions it allows.
        if (bottomConfig != null) {
            if (this.bottomConfigView != null) {
                this.bottomConfigView.bindConfig(null, bottomConfig);
            }
        } else {
            if (this.bottomConfigView != null) {
                // Without a config the bar is hidden, so it does not keep showing a previous
                // message's actions.
                this.bottomConfigView.setVisibility(View.GONE);
            }
        }
    }
}
