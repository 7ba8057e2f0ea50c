/*
 * Fills a law card row with tag chips and a title, a description line, and one expandable text row
 * per law article. The description joins the legal character, the issuing authority and the
 * effective date, and a tap on the row opens the law's scheme URL. bind sets the title and margins
 * and builds the description, then rebuilds the article rows through setLawItems, which inflates a
 * fresh row for each article on every bind. Each article row shows its item number in bold
 * followed by its content, and logs an event on expand or collapse when enabled is TRUE.
 */
package com.evtanix.legaladvice.view.adapter.about;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.bean.Tag;
import com.evtanix.legaladvice.chat.data.MsgCardAboutLaw;
import com.evtanix.legaladvice.chat.data.MsgCardAboutLawContent;
import com.evtanix.legaladvice.util.ClickUtils;
import com.evtanix.legaladvice.util.SchemeRouter;
import com.evtanix.legaladvice.util.ViewUtils;
import com.evtanix.legaladvice.content.model.ValueHolder;
import com.evtanix.legaladvice.logging.Logger;
import com.evtanix.legaladvice.common.utils.DensityUtils;
import com.evtanix.legaladvice.widget.ExpandableTextView;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.text.Regex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import unnamed.TextViewStyleKt;

public final class MsgLawHolder extends RecyclerView.ViewHolder {

    private AppCompatTextView titleView;

    private LinearLayout tagLayout;

    private AppCompatTextView desView;

    private LinearLayout contentLayout;

    private LinearLayout listLayout;

    private final View bottomLine;

    private final Boolean enabled;

    private final int tagSpacing;

    /**
     * Screen width minus 72dp, computed once and shared as the collapsed width of every article
     * row; for example, 1080 px minus 216 px gives 864 px.
     */
    private final int contentWidth;

    public MsgLawHolder(@NonNull View view, Boolean enabled) {
        super(view);
        titleView = view.findViewById(R.id.tvTitle);
        tagLayout = view.findViewById(R.id.llTag);
        desView = view.findViewById(R.id.tvDes);
        contentLayout = view.findViewById(R.id.llContent);
        listLayout = view.findViewById(R.id.llListLaw);
        bottomLine = view.findViewById(R.id.btmLine);
        this.enabled = enabled;
        tagSpacing = view.getContext().getResources().getDimensionPixelSize(R.dimen.content_13dp);
        contentWidth = DensityUtils.getScreenSize(itemView.getContext())[0] - DensityUtils.dpToPx(itemView.getContext(), 72.0F);
        TextViewStyleKt.applyFillAndStroke(titleView);
    }

    private final void setLawItems(final List<MsgCardAboutLawContent> contents) {
        // Rows from the previous bind are always discarded first, so null or empty contents leave
        // the section empty rather than showing old rows.
        contentLayout.removeAllViews();
        if ((contents == null) || contents.isEmpty()) {
            return;
        }

        for (MsgCardAboutLawContent contentObject : contents) {
            String contentItem = contentObject.getItem();
            String contentItemContent = contentObject.getItem_content();
            // Each row reads item, a space, then item_content; for example, item "Art. 5" and
            // content "text" give "Art. 5 text".
            String contentString = contentItem + " " + contentItemContent;
            // The item's length marks the end of the bold span, so only the number is bolded; a
            // null item gives start 0 and no bold text.
            String itemNo = contentObject.getItem();
            final int start;
            if (itemNo != null) {
                start = itemNo.length();
            } else {
                start = 0;
            }

            View contentTv = LayoutInflater.from(itemView.getContext()).inflate(R.layout.layout_item_about_list_content, contentLayout, false);
            ExpandableTextView tvContent = contentTv.findViewById(R.id.tvContent);
            tvContent.setCollapsedWidth(contentWidth);
            tvContent.setCloseSuffixColor(Color.parseColor("#396AF6"));
            tvContent.setOpenSuffixColor(Color.parseColor("#396AF6"));
            // Runs of line breaks become single spaces in the displayed text; the unreplaced
            // string is passed as the second argument.
            Regex regex = new Regex("[\n\r]+");
            String replaceContent = regex.replace(contentString, " ");
            // the item number at the start of the text is shown in bold
            tvContent.setCharSequenceToSpannableHandler(charSequence -> {
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(charSequence);
                // An INCLUSIVE_EXCLUSIVE span from 0 to start: with "Art. 5 text", start is 6, so
                // "Art. 5" is bold and the following space is not.
                spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                return spannableStringBuilder;
            });
            tvContent.setExpandableText(replaceContent, contentString);
            // A new callback is created for each row; logging happens only while enabled is
            // Boolean.TRUE.
            tvContent.setOpenAndCloseCallback(new ExpandableTextView.OpenCloseCallback() {
                @Override
                public void onOpen() {
                    if (Boolean.TRUE.equals(enabled)) {
                        Logger.logEvent(new ValueHolder(9));
                    }
                }

                @Override
                public void onClose() {
                    if (Boolean.TRUE.equals(enabled)) {
                        Logger.logEvent(new ValueHolder(9));
                    }
                }
            });
            contentLayout.addView(contentTv);
        }

    }

    /**
     * Chips are built in a separate layout and measured; their widths plus tagSpacing become the
     * title's first-line indent so its text starts after them.
     */
    private final void setLabelAndTitle(List<Tag> tags, final String title) {
        boolean empty = tags == null || tags.isEmpty();
        if (empty) {
            tagLayout.setVisibility(View.GONE);
        } else {
            tagLayout.setVisibility(View.VISIBLE);
            tagLayout.removeAllViews();
        }
        // 标签布局, 标题显示
        if (title != null) {
            SpannableString spannableBuilder = new SpannableString(title);

            int marginLeft = 0;
            if (tags != null) {
                for (Tag tag : tags) {

                    TextView tagView = ViewUtils.createTagView(itemView.getContext(), tag.getTagName(), tag.getTagBackgroundColor(), tag.getTagFontColor(),
                            itemView.getContext().getResources().getDimensionPixelSize(R.dimen.content_1dp),
                            itemView.getContext().getResources().getDimensionPixelSize(R.dimen.content_3dp),
                            itemView.getContext().getResources().getDimensionPixelSize(R.dimen.content_5dp),
                            itemView.getContext().getResources().getDimensionPixelSize(R.dimen.content_1dp));
                    tagLayout.addView(tagView);
                    // For instance, tags measuring 30 and 45 px with 39 px spacing give 30 + 39 +
                    // 45 + 39 = 153 px of indent; fractional widths are truncated per tag.
                    marginLeft += (int) tagView.getPaint().measureText(tag.getTagName()) + tagSpacing;
                }

            }
            // The indent applies to the first line only; wrapped lines start at the left edge.
            spannableBuilder.setSpan(new LeadingMarginSpan.Standard(marginLeft, 0), 0, spannableBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleView.setText(spannableBuilder);
        }
    }

    public final void bind(@NonNull MsgCardAboutLaw data, final int position) {
        setLabelAndTitle(data.getTags(), data.getTitle());
        // The divider shows only for an explicit TRUE flag.
        bottomLine.setVisibility(Boolean.TRUE.equals(data.getShowBtmLine()) ? View.VISIBLE : View.GONE);
        ViewGroup.LayoutParams bodyParams = this.listLayout.getLayoutParams();
        ViewGroup.MarginLayoutParams params = null;
        if (bodyParams instanceof RecyclerView.LayoutParams) {
            params = (RecyclerView.LayoutParams) bodyParams;
        }
        // A 12dp top gap separates every card after the first; position 0 stays flush.
        if (position != 0) {
            if (params != null) {
                params.topMargin = DensityUtils.dpToPx(itemView.getContext(), 12.0f);
            }

        } else {
            if (params != null) {
                params.topMargin = 0;
            }
        }
        listLayout.setLayoutParams(params);

        String dateSuffix = data.getEffect_date();
        if (dateSuffix == null) {
            dateSuffix = "";
        }
        // A non-empty effective date gets the 施行 suffix appended; an absent date stays empty and
        // is dropped below.
        if (dateSuffix.length() > 0) {
            dateSuffix = dateSuffix + "施行";
        }
        final List<String> desArray = CollectionsKt.listOf(data.getLegal_character(), data.getFormulating_authority(), dateSuffix);
        Collection<String> validDes = new ArrayList<>();
        for (String des : desArray) {
            // Null or empty parts are skipped, so the " | " separator only joins parts that exist.
            if (des != null && des.length() > 0) {
                validDes.add(des);
            }
        }
        String mergeDesString = CollectionsKt.joinToString(validDes, " | ", "", "", -1, "...", null);

        desView.setText(mergeDesString);
        // 设置内容
        setLawItems(data.getLaw_items());
        // Replaced on each bind, so a tap always opens the URL of the item currently bound.
        ClickUtils.setOnSafeClick(itemView, new LawSchemeClick(data));

    }

    /**
     * Function1 wrapper for ClickUtils.setOnSafeClick; invoke delegates to onClick and returns
     * Unit.
     */
    private final class LawSchemeClick extends Lambda<Unit> implements Function1<View, Unit> {

        private final MsgCardAboutLaw data;

        public final void onClick(View it) {
            SchemeRouter.openScheme(itemView.getContext(), data.getScheme_url(), null, null, 12, null);
        }

        @Override
        public Unit invoke(View p1) {
            onClick(p1);
            return Unit.INSTANCE;
        }

        LawSchemeClick(MsgCardAboutLaw data) {
            super(1);
            this.data = data;
        }
    }
}
