/*
 * Fills an audio-file message row. It looks up the icon, name, size and bottom-bar views in the
 * given row view and applies the share checkbox through the inherited selection binding. It then
 * shows the file's icon, name and readable size, and either binds the bottom action bar or hides
 * it. Every view reference is read again on each call, so a reused row never keeps views from an
 * earlier bind. A null view leaves every reference null, and each later step skips its view.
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

import kotlin.Unit;

public final class ChatAudioBinder extends MessageSelectBinder {
    private AppCompatTextView audioSizeText;
    private MessageBottomConfigView bottomConfigView;
    private AppCompatImageView audioIconView;
    private AppCompatTextView contentText;

    /**
     * A null msgAudioContent skips the icon, name and size and leaves those views as they were,
     * but the checkbox and bottom bar are still handled.
     */
    public final void bind(View view, MsgAudioContent msgAudioContent, boolean shareSelectable, boolean isSelected, MsgBottomConfig messageComponent) {
        this.audioIconView = view == null ? null : (AppCompatImageView) view.findViewById(R.id.ivAudioCore);
        this.contentText = view == null ? null : (AppCompatTextView) view.findViewById(R.id.tvContent);
        this.audioSizeText = view == null ? null : (AppCompatTextView) view.findViewById(R.id.tvAudioSize);
        this.bottomConfigView = view == null ? null : (MessageBottomConfigView) view.findViewById(R.id.msgBtomConfig);
        bindSelect(view, shareSelectable, isSelected);
        if (msgAudioContent != null) {
            // The icon URL goes to a new loader together with the bundled white audio drawable as
            // the default image.
            new GlideImageLoader().loadImage(this.audioIconView, msgAudioContent.getIcon(), ViewUtils.getDrawable(R.drawable.ic_msg_audio_core_white));
            AppCompatTextView appCompatTextView = this.contentText;
            if (appCompatTextView != null) {
                appCompatTextView.setText(msgAudioContent.getFile_name());
            }
            AppCompatTextView appCompatTextView2 = this.audioSizeText;
            if (appCompatTextView2 != null) {
                FilePathResolver filePathResolver = FilePathResolver.INSTANCE;
                Long file_size = msgAudioContent.getFile_size();
                // A missing size is formatted as 0 rather than left blank.
                appCompatTextView2.setText(filePathResolver.formatFileSize(file_size == null ? 0L : file_size.longValue()));
            }
        }
        // shown stays null only when there is no component; the bar is then hidden. Otherwise the
        // bar is bound to the component, which shows it with the actions it allows.
        Unit shown = null;
        if (messageComponent != null) {
            MessageBottomConfigView messageBottomConfigView = this.bottomConfigView;
            if (messageBottomConfigView != null) {
                messageBottomConfigView.bindConfig(null, messageComponent);
            }
            shown = Unit.INSTANCE;
        }
        if (shown == null) {
            MessageBottomConfigView messageBottomConfigView2 = this.bottomConfigView;
            if (messageBottomConfigView2 == null) {
                return;
            }
            // 8 is View.GONE, so with no component the bar takes no space in the row.
            messageBottomConfigView2.setVisibility(8);
        }
    }
}
