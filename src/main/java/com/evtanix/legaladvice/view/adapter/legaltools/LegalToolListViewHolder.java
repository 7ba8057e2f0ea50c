/*
 * Binds list rows that show a set of tag chips in front of a title, with a description below.
 * setLabelAndTitle rebuilds the tag views in ll_tag for each bind. It adds up each tag's measured
 * text width plus a fixed extra width. It then indents only the first line of the title by that
 * total, so wrapped lines start at the left edge under the tags. setDes fills tv_des on its own.
 */
package com.evtanix.legaladvice.view.adapter.legaltools;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.LeadingMarginSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.bean.Tag;
import com.evtanix.legaladvice.util.ViewUtils;

import java.util.List;

import unnamed.TextViewStyleKt;

/**
 * 通用的list列表布局，法律法规，司法案例.
 */
@Keep
public final class LegalToolListViewHolder extends BaseViewHolder {
    private LinearLayout llTag;
    private TextView tvTitle;
    /**
     * Extra pixels added per tag on top of its text width, taken from the content_13dp dimension.
     */
    private final int tagExtraLength;


    public LegalToolListViewHolder(View itemView) {
        super(itemView);

        llTag = itemView.findViewById(R.id.ll_tag);
        tvTitle = itemView.findViewById(R.id.tv_title);
        tagExtraLength = itemView.getContext().getResources()
                .getDimensionPixelSize(R.dimen.content_13dp);

    }

    public final void setDes(String des) {
        // An empty description clears tv_des, so a recycled row does not keep its old text.
        if (des == null || des.length() == 0) {
            setText(R.id.tv_des, "");
            return;
        }

        setText(R.id.tv_des, des);
    }

    /**
     * Tag views are removed before new ones are added, because a recycled row still holds the
     * previous item's chips.
     */
    public final void setLabelAndTitle(List<Tag> tags, String title) {
        boolean isEmpty = true;
        if (tags != null && !tags.isEmpty()) {
            isEmpty = false;
        }

        // A null or empty tag list hides ll_tag, so no gap is left for tags.
        if (isEmpty) {
            if (llTag != null) {
                llTag.setVisibility(View.GONE);
            }
        } else {
            if (llTag != null) {
                llTag.setVisibility(View.VISIBLE);
            }
            if (llTag != null) {
                llTag.removeAllViews();
            }
        }
        SpannableString spannableString = new SpannableString(title);

        // Sum of each tag's text width plus tagExtraLength. For example, tags measuring 40 and 30
        // px with an extra of 26 px give 40+26+30+26 = 122 px. With no tags it stays 0 and the
        // title is not indented.
        int margin = 0;


        // The title is only set inside this check, so a layout without ll_tag leaves tv_title
        // untouched.
        if (llTag != null) {
            if (tags != null) {
                for(Tag tag : tags) {
                    // Each chip takes its text and colours from the Tag, plus four sizes from the
                    // 2, 3, 5 and 1 dp dimension resources.
                    TextView textView = ViewUtils.createTagView
                            (
                                    itemView.getContext(),
                                    tag.getTagName(),
                                    tag.getTagBackgroundColor(),
                                    tag.getTagFontColor(),
                                    itemView.getContext().getResources()
                                            .getDimensionPixelSize(R.dimen.content_2dp),
                                    itemView.getContext().getResources()
                                            .getDimensionPixelSize(R.dimen.content_3dp),
                                    itemView.getContext().getResources()
                                            .getDimensionPixelSize(R.dimen.content_5dp),
                                    itemView.getContext().getResources()
                                            .getDimensionPixelSize(R.dimen.content_1dp)

                            );
                    llTag.addView(textView);

                    // Width is measured with the chip's own Paint, so it matches the text size the
                    // chip draws with.
                    margin += ((int) textView.getPaint().measureText(tag.getTagName()))
                            + tagExtraLength;
                }
            }

            // Indent the first title line so it starts after the tag views
            spannableString.setSpan(new LeadingMarginSpan.Standard(margin, 0), 0,
                    spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (tvTitle != null) {
                tvTitle.setText(spannableString);
            }
            if (tvTitle != null) {
                // Styling is applied after the text is set, on the same view.
                TextViewStyleKt.applyFillAndStroke(tvTitle);
            }
        }
    }
}
