/*
 * Binds a punishment row: a title, and a one-line summary that joins the punishing organisation,
 * the document name and the publish date with " | " separators. Each part is left out when it is
 * missing; the date is formatted as yyyy-MM-dd.
 */
package com.evtanix.legaladvice.view.adapter.legaltools;

import android.view.View;

import androidx.annotation.Keep;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.bean.legaltools.LatestPunish;
import com.evtanix.legaladvice.util.DateUtils;
import com.evtanix.legaladvice.util.ViewUtils;

import kotlin.jvm.internal.Intrinsics;

@Keep
public final class PunishMentHolder extends BaseViewHolder {
    private final AppCompatTextView tvTitle;
    private final AppCompatTextView tvDesc;


    public PunishMentHolder(View view) {
        super(view);

        tvTitle = view.findViewById(R.id.tvTitle);
        tvDesc = view.findViewById(R.id.tvDesc);
    }

    /**
     * For example, org "A", file "B" and a publish time give "A | B | " followed by the formatted
     * date. With no org and file "B", the text starts with " | B".
     */
    public final void bindView(LatestPunish data) {
        tvTitle.setText(data.getTitle());

        StringBuilder builder = new StringBuilder();
        String punishOrg = data.getPunishOrg();
        String content = "";

        // Text that is null or fails ViewUtils.isValidText adds nothing.
        if (punishOrg == null || !ViewUtils.isValidText(punishOrg)) {
            content = "";
        } else {
            content = data.getPunishOrg();
        }

        builder.append(content);

        String punishFileName = data.getPunishFileName();
        if (punishFileName == null || !ViewUtils.isValidText(punishFileName)) {
            content = "";
        } else {
            content = Intrinsics.stringPlus(" | ", data.getPunishFileName());
        }

        builder.append(content);

        // Publish time arrives as a Number and is read as a long before it is formatted.
        Number publishTime = data.getPublishTime();
        if (publishTime == null) {
            content = null;
        } else {
            content = Intrinsics.stringPlus(" | ", DateUtils.formatTime(publishTime.longValue(), "yyyy-MM-dd"));
        }

        // A missing publish time leaves content null here, so it becomes "" rather than the text
        // "null".
        if (content == null) {
            content = "";
        }

        builder.append(content);

        tvDesc.setText(builder.toString());
    }
}
