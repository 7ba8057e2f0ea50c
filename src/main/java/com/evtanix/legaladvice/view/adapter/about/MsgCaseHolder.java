/*
 * Fills a case card row: a title preceded by colored tag chips, a court and case-number line, an
 * expandable judgment-reason text, and a tap that opens the case's scheme URL. The constructor
 * looks up the views once and fixes the collapsed width of the expandable text. bind then
 * refreshes every part for the item at hand. Tag chips sit in a separate layout, and the title
 * gets a first-line indent equal to their measured width so its text starts after them. When
 * enabled is TRUE, expanding or collapsing the text logs an event.
 */
package com.evtanix.legaladvice.view.adapter.about;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.bean.Tag;
import com.evtanix.legaladvice.chat.data.MsgCardAboutCase;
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
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import unnamed.TextViewStyleKt;

public final class MsgCaseHolder extends RecyclerView.ViewHolder {

    private AppCompatTextView titleView;

    private LinearLayout caseListLayout;

    private LinearLayout tagLayout;

    private AppCompatTextView desView;

    private ExpandableTextView contentView;

    private View bottomLine;

    /**
     * Gap in pixels added after each tag when computing the title's first-line indent.
     */
    private final int tagSpacing;

    /**
     * Only Boolean.TRUE turns on logging; false or null keep it off.
     */
    private Boolean enabled;

    public MsgCaseHolder(@NonNull View view, Boolean enabled) {
        super(view);

        tagSpacing = view.getContext().getResources().getDimensionPixelSize(R.dimen.content_13dp);
        titleView = view.findViewById(R.id.tvTitle);
        caseListLayout = view.findViewById(R.id.llListCase);
        tagLayout = view.findViewById(R.id.llTag);
        desView = view.findViewById(R.id.tvDes);
        contentView = view.findViewById(R.id.tvContent);
        bottomLine = view.findViewById(R.id.btmLine);
        this.enabled = enabled;
        TextViewStyleKt.applyFillAndStroke(titleView);

        // The collapsed width is the screen width minus 72dp; for example, on a 1080 px wide
        // screen where 72dp converts to 216 px, the width is 864 px.
        contentView.setCollapsedWidth(DensityUtils.getScreenSize(itemView.getContext())[0] - DensityUtils.dpToPx(itemView.getContext(), 72.0F));
        contentView.setCloseSuffixColor(Color.parseColor("#396AF6"));
        contentView.setOpenSuffixColor(Color.parseColor("#396AF6"));
    }

    /**
     * Blank content clears the previous text on a recycled view and returns early.
     */
    private final void setContent(final String content) {
        if (StringsKt.isBlank(content)) {
            contentView.setExpandableText("", "");
            return;
        }
        // Runs of line breaks collapse to a single space, so the collapsed preview shows the
        // reason as one flowing paragraph.
        Regex regex = new Regex("[\n\r]+");
        String replaceContent = regex.replace(content, " ");
        contentView.setExpandableText(replaceContent, "");

    }

    private final void setLabelAndTitle(final List<Tag> tags, final String title) {
        boolean empty = tags == null || tags.isEmpty();
        if (empty) {
            tagLayout.setVisibility(View.GONE);
        } else {
            tagLayout.setVisibility(View.VISIBLE);
            // Chips left over from a recycled row are removed before new ones are added; with no
            // tags the layout is simply hidden.
            tagLayout.removeAllViews();
        }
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
                    // Each tag adds its name's measured text width, truncated to int, plus
                    // tagSpacing. For example, two tags measuring 40.7 and 52 px with 39 px
                    // spacing give 40 + 39 + 52 + 39 = 170 px.
                    marginLeft += (int) tagView.getPaint().measureText(tag.getTagName()) + tagSpacing;
                }

            }
            // Standard(marginLeft, 0) indents only the first line, so the title starts beside the
            // chips and wraps back to the left edge.
            spannableBuilder.setSpan(new LeadingMarginSpan.Standard(marginLeft, 0), 0, spannableBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleView.setText(spannableBuilder);
        }
    }

    public final void bind(@NonNull MsgCardAboutCase data, final int position) {
        // Only an explicit TRUE shows the divider; null or false hide it.
        bottomLine.setVisibility(Boolean.TRUE.equals(data.getShowBtmLine()) ? View.VISIBLE : View.GONE);
        ViewGroup.LayoutParams bodyParams = caseListLayout.getLayoutParams();
        ViewGroup.MarginLayoutParams params = null;
        if (bodyParams instanceof RecyclerView.LayoutParams) {
            params = (RecyclerView.LayoutParams) bodyParams;
        }
        // Every row except the first gets a 12dp top gap, so the first card sits flush at the top
        // of the list.
        if (position != 0) {
            if (params != null) {
                params.topMargin = DensityUtils.dpToPx(itemView.getContext(), 12.0f);
            }

        } else {
            if (params != null) {
                params.topMargin = 0;
            }
        }
        caseListLayout.setLayoutParams(params);
        // 设置标签与标题
        setLabelAndTitle(data.getTags(), data.getCase_title());
        // 设置描述
        final List<String> desArray = CollectionsKt.listOf(data.getCourt(), data.getCase_no());
        // Null or empty court and case-number values are dropped so no dangling separator appears.
        // Both present give "court | number", one present gives just that value, and none gives an
        // empty line.
        Collection<String> validDes = new ArrayList<>();
        for (String des : desArray) {
            if (des != null && des.length() > 0) {
                validDes.add(des);
            }
        }
        // A limit of -1 means no truncation, so the "..." marker is never added.
        String validDesString = CollectionsKt.joinToString(validDes, " | ", "", "", -1, "...", null);
        desView.setText(validDesString);
        // 设置内容
        String judgeReason = data.getJudge_reason();
        if (judgeReason == null) {
            judgeReason = "";
        }
        setContent(judgeReason);
        // The callback is set anew on each bind, so a recycled holder never keeps the previous
        // item's listener.
        contentView.setOpenAndCloseCallback(new ExpandableTextView.OpenCloseCallback() {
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

        // The click handler captures this item, so a tap on a recycled row opens the URL of the
        // item bound most recently.
        ClickUtils.setOnSafeClick(itemView, new CaseSchemeClick(data));
    }

    /**
     * Kotlin Function1 adapter for ClickUtils.setOnSafeClick; super(1) declares its arity, and
     * invoke just forwards to onClick.
     */
    private final class CaseSchemeClick extends Lambda<Unit> implements Function1<View, Unit> {

        private final MsgCardAboutCase data;

        public final void onClick(View it) {
            SchemeRouter.openScheme(itemView.getContext(), data.getScheme_url(), null, null, 12, null);
        }

        @Override
        public Unit invoke(View p1) {
            onClick(p1);
            return Unit.INSTANCE;
        }

        CaseSchemeClick(MsgCardAboutCase data) {
            super(1);
            this.data = data;
        }
    }
}
