/*
 * Binds a generic file chat message row. It looks up the logo, name and size views, passes the
 * bottom config view to the base class, and applies the selection state. It then fills the row
 * from the item's file data.
 */
package com.evtanix.legaladvice.view.adapter.message;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.chat.data.ChatLeftFileData;
import com.evtanix.legaladvice.chat.data.MsgFileContent;
import com.evtanix.legaladvice.util.AppUtils2;
import com.evtanix.legaladvice.util.ViewUtils;
import com.evtanix.legaladvice.file.path.FilePathResolver;
import com.evtanix.legaladvice.image.GlideImageLoader;
import com.evtanix.legaladvice.widget.message.MessageBottomConfigView;

public final class FileMsgHolder extends MessageSelectBinder {
    private AppCompatImageView logoView;
    private LinearLayout contentLayout;
    private AppCompatTextView contentView;
    private AppCompatTextView sizeView;

    public void bind(View itemView, @NonNull ChatLeftFileData item, boolean isLongClick) {
        this.logoView = itemView == null ? null : itemView.findViewById(R.id.ivFileLogo);
        this.contentView = itemView == null ? null : itemView.findViewById(R.id.tvContent);
        this.sizeView = itemView == null ? null : itemView.findViewById(R.id.tvFileSize);
        setBottomConfigView(itemView == null ? null : (MessageBottomConfigView) itemView.findViewById(R.id.msgBtomConfig));

        this.contentLayout = itemView != null ? itemView.findViewById(R.id.llFileContent) : null;

        // The item's own isSelectable value is passed in the position where the other holders pass
        // their selected flag.
        bindSelect(itemView, isLongClick, item.isSelectable());

        if (contentLayout != null) {
            contentLayout.getLayoutParams();
        }

        MsgFileContent mMsgFileContent = item.getData();
        if (mMsgFileContent != null) {
            new GlideImageLoader().loadImage(logoView, mMsgFileContent.getIcon(), ViewUtils.getDrawable(R.drawable.ic_msg_file_default));

            // The label joins the scene and the file name with an underscore and skips blank
            // parts. Scene "Lease" with name "draft.docx" gives "Lease_draft.docx". A blank scene
            // gives "draft.docx", and a blank name with scene "Lease" gives "Lease_". The result
            // passes through AppUtils2.toHalfWidth before display.
            SpannableStringBuilder mContent = new SpannableStringBuilder();
            if (!AppUtils2.isBlankString(mMsgFileContent.getScene())) {
                mContent.append(mMsgFileContent.getScene()).append("_");
            }
            if (!AppUtils2.isBlankString(mMsgFileContent.getFile_name())) {
                mContent.append(mMsgFileContent.getFile_name());
            }
            if (contentView != null) {
                contentView.setText(AppUtils2.toHalfWidth(mContent.toString()));
            }
            if (sizeView != null) {
                // A missing size is formatted from 0 rather than leaving the size shown for a
                // previous row.
                sizeView.setText(FilePathResolver.INSTANCE.formatFileSize(mMsgFileContent.getFile_size() != null ? mMsgFileContent.getFile_size().longValue() : 0L));
            }
        }
    }
}
