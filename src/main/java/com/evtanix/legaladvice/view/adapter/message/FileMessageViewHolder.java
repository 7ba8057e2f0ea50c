/*
 * Fills a file message row with the file icon, a display name and a formatted size, and binds
 * selection state through the base binder. The views are looked up again on every bind. With null
 * content only the lookup and selection run, so the icon, name and size from the previous bind
 * stay in place.
 */
package com.evtanix.legaladvice.view.adapter.message;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.chat.data.ChatRightFileData;
import com.evtanix.legaladvice.chat.data.MsgFileContent;
import com.evtanix.legaladvice.util.AppUtils2;
import com.evtanix.legaladvice.util.ViewUtils;
import com.evtanix.legaladvice.file.path.FilePathResolver;
import com.evtanix.legaladvice.image.GlideImageLoader;
import com.evtanix.legaladvice.widget.message.MessageBottomConfigView;

public final class FileMessageViewHolder extends MessageSelectBinder {

    private AppCompatImageView fileLogoView;
    private AppCompatTextView contentView, fileSizeView;
    private MessageBottomConfigView bottomConfigView;

    public final void bind(View view, MsgFileContent content, ChatRightFileData item, boolean isEdit) {
        fileLogoView = view == null ? null : (AppCompatImageView)view.findViewById(R.id.ivFileLogo);
        contentView = view == null ? null : (AppCompatTextView)view.findViewById(R.id.tvContent);
        fileSizeView = view == null ? null : (AppCompatTextView)view.findViewById(R.id.tvFileSize);
        bottomConfigView = view == null ? null : (MessageBottomConfigView)view.findViewById(R.id.msgBtomConfig);
        // item is dereferenced here even when view is null, so callers must always pass a non-null
        // item.
        bindSelect(view, isEdit, item.isSelectable());
        if (content != null) {
            GlideImageLoader imageLoader = new GlideImageLoader();
            // The default file drawable is handed to the loader together with the icon address.
            imageLoader.loadImage(fileLogoView,content.getIcon(), ViewUtils.getDrawable(R.drawable.ic_msg_file_default));
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // The name joins scene and file name with an underscore. Scene "Lease" with "a.pdf"
            // gives "Lease_a.pdf". A blank scene gives "a.pdf", a blank file name gives "Lease_",
            // and both blank give an empty string.
            if(!AppUtils2.isBlankString(content.getScene())){
                builder.append(content.getScene()).append("_");
            }
            if(!AppUtils2.isBlankString(content.getFile_name())){
                builder.append(content.getFile_name());
            }
            TextView tvContent = this.contentView;
            if (tvContent != null) {
                // The joined name passes through toHalfWidth before it is displayed.
                tvContent.setText(AppUtils2.toHalfWidth(builder.toString()));
            }
            TextView size = this.fileSizeView;
            if (size != null) {
                FilePathResolver resolver = FilePathResolver.INSTANCE;
                Long file_size = content.getFile_size();
                // A missing size is formatted as 0 bytes rather than leaving the old size text in
                // place.
                size.setText(resolver.formatFileSize(file_size == null ? 0L : file_size.longValue()));
            }
        }
    }
}
