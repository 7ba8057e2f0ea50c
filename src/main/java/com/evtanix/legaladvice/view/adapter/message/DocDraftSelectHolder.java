/*
 * Binds a document-draft card made of a title, an optional title icon, a select box and a next
 * button. The card's status picks the mode. A status of "show", in any case, locks the card in a
 * read-only, inactive look. Any other status, or null, makes the select box clickable. Tapping the
 * box opens a dialog through OpenDocTypesListener, and the chosen value is written back and
 * restyled via refreshSelect. Once a value is present, tapping next runs SelectClickListener,
 * which reports formatted text to the stored callback and switches the card to read-only through
 * refreshShown.
 */
package com.evtanix.legaladvice.view.adapter.message;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.chat.callback.OnLinkClickListener;
import com.evtanix.legaladvice.chat.data.CardDocDraftAllContent;
import com.evtanix.legaladvice.chat.data.CardSelectComponent;
import com.evtanix.legaladvice.util.ClickUtils;
import com.evtanix.legaladvice.util.ViewUtils;
import com.evtanix.legaladvice.widget.richtext.LinkSpanBuilder;
import com.evtanix.legaladvice.widget.richtext.RichTextItem;

import kotlin.text.StringsKt;

import java.util.ArrayList;

public final class DocDraftSelectHolder extends MessageSelectBinder {
    /**
     * Replaced on every bind and read by SelectClickListener when the click happens, so the click
     * reports to the callback from the latest bind.
     */
    private OnLinkClickListener callback;
    private AppCompatTextView titleView;
    private AppCompatImageView equityIcon;
    private AppCompatTextView selectContentView;
    private AppCompatTextView nextView;
    private ConstraintLayout selectLayout;
    private AppCompatImageView selectTypesIcon;
    /**
     * Shared colour string for the inactive look, used both in the read-only state and when no
     * value has been chosen.
     */
    private final String disabledColor = "#52000000";

    public DocDraftSelectHolder() {
    }

    // Accessors used by the click listeners declared outside this class
    public static final OnLinkClickListener getCallback(DocDraftSelectHolder holder) {
        return holder.callback;
    }

    /**
     * Used by DocTypeSelectListener to restyle the select box after it stores a newly chosen
     * value.
     */
    public static final void refreshSelect(DocDraftSelectHolder holder, CardDocDraftAllContent content) {
        holder.applySelectState(content);
    }

    /**
     * Used by SelectClickListener to lock the card once the user confirms with next.
     */
    public static final void refreshShown(DocDraftSelectHolder holder, CardDocDraftAllContent content) {
        holder.applyShownState(content);
    }

    /**
     * Views are looked up and candidate styling is applied before the null check. A null content
     * therefore still gets that styling but leaves the title and select views as they were. For
     * example, a status of "SHOW" or "show" takes the read-only path, while null or any other
     * string takes the edit path.
     */
    public final void bind(View itemView, Context mContext, CardDocDraftAllContent content, boolean isShowSelected, boolean isUserAction, OnLinkClickListener  callback) {
        this.callback = callback;
        titleView = itemView.findViewById(R.id.tvTitle);
        equityIcon = itemView.findViewById(R.id.ivEquity);
        selectContentView = itemView.findViewById(R.id.tvSelectContent);
        selectLayout = itemView.findViewById(R.id.clSelectContent);
        selectTypesIcon = itemView.findViewById(R.id.ivSelectTypes);
        nextView = itemView.findViewById(R.id.tvNext);
        //初始化候选样式
        bindSelect(itemView, isShowSelected, isUserAction);
        if (content != null) {
            bindTitle(content, mContext);
            if (StringsKt.equals(content.getCard_status(), "show", false)) {
                applyShownState(content);
            } else {
                applyEditState(content, mContext);
            }
        }
    }

    /**
     * The flag is first true only for a non-null title that ViewUtils.isValidText accepts. Such a
     * title is rendered as rich text, and any other title is cleared. The same flag is then reused
     * with the opposite sense to decide the icon.
     */
    private final void bindTitle(CardDocDraftAllContent content, Context context) {
        boolean success;
        if (content.getTitle() == null || !ViewUtils.isValidText(content.getTitle())) {
            success = false;
        } else {
            success = true;
        }
        if ((success)) {
            ArrayList<RichTextItem> list = LinkSpanBuilder.parse(content.getTitle());
            // An empty parse result, or a failed append, leaves the title view's current text in
            // place.
            if (list.size() > 0) {
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                success = LinkSpanBuilder.appendSpans(context, spannableStringBuilder, list, null);
                if ((success)) {
                    TextView textView = titleView;
                    if (textView != null) {
                        textView.setText(spannableStringBuilder);
                    }
                }
            }
        } else {
            TextView textView = titleView;
            if (textView != null) {
                textView.setText("");
            }
        }
        // Here the flag means there is no icon name: a null or blank icon name hides the icon
        // view. Otherwise the view is shown with the drawable that ViewUtils.getVipTabIconRes
        // returns for that name.
        if (content.getTitle_icon() != null && !StringsKt.isBlank(content.getTitle_icon())) {
            success = false;
        } else {
            success = true;
        }
        if ((success)) {
            View v = equityIcon;
            if (v != null) {
                v.setVisibility(View.GONE);
            }
        } else {
            View v = equityIcon;
            if (v != null) {
                v.setVisibility(View.VISIBLE);
            }
            AppCompatImageView img = equityIcon;
            if (img != null) {
                img.setImageResource(ViewUtils.getVipTabIconRes(content.getTitle_icon()));
            }
        }

    }

    /**
     * Read-only look: the next button and the select box stop taking clicks, and the dropdown icon
     * is hidden. The chosen value is drawn in the inactive colour on the plain background. With no
     * select component, the text is set to null.
     */
    private final void applyShownState(CardDocDraftAllContent content) {
        TextView tv = nextView;
        if (tv != null) {
            tv.setClickable(false);
        }
        View v = selectLayout;
        if (v != null) {
            v.setClickable(false);
        }
        v = selectTypesIcon;
        if (v != null) {
            v.setVisibility(View.GONE);
        }
        TextView view = nextView;
        if (view != null) {
            view.setTextColor(Color.parseColor(this.disabledColor));
        }
        view = selectContentView;
        if (view != null) {
            view.setTextColor(Color.parseColor(this.disabledColor));
        }
        view = selectContentView;
        if (view != null) {
            CardSelectComponent select_component = content.getSelect_component();
            view.setText(select_component == null ? null : select_component.getValue());
        }

        v = selectLayout;
        if (v != null) {
            v.setBackgroundResource(R.drawable.bg_80d7e7fc_4);
        }

    }

    /**
     * Makes the select box clickable and shows its icon, then styles the box by its current value.
     * Finally it attaches a new open-dialog listener that captures this call's content and
     * context, so every edit bind wires the box to its current card.
     */
    private final void applyEditState(CardDocDraftAllContent content, Context context) {
        View v = selectLayout;
        if (v != null) {
            v.setClickable(true);
        }
        v = selectTypesIcon;
        if (v != null) {
            v.setVisibility(View.VISIBLE);
        }

        applySelectState(content);

        ConstraintLayout l = selectLayout;
        if (l != null) {
            ClickUtils.setOnSafeClick(l, new OpenDocTypesListener(context, content, this));
        }
    }

    /**
     * Does nothing when the card has no select component. A value that isValidText accepts enables
     * next, attaches SelectClickListener and shows the value highlighted on the selected
     * background. Otherwise next is disabled and the placeholder is shown in black on the plain
     * background. For example, after the dialog stores the value "Lease", the refresh takes the
     * first branch; a null value takes the second.
     */
    private final void applySelectState(CardDocDraftAllContent content) {
        CardSelectComponent select = content.getSelect_component();
        if (select != null) {
            boolean valid = (select.getValue() == null || !ViewUtils.isValidText(select.getValue()) ? false : true);
            if (valid) {
                TextView t = this.nextView;
                if (t != null) {
                    t.setClickable(true);
                }
                t = this.nextView;
                if (t != null) {
                    t.setTextColor(Color.parseColor("#396AF6"));
                }
                AppCompatTextView next = this.nextView;
                if (next != null) {
                    // The listener captures this component and content, so each refresh that finds
                    // a valid value attaches one built from the current data.
                    ClickUtils.setOnSafeClick(next, new SelectClickListener(select, content, this));
                }
                View v = selectLayout;
                if (v != null) {
                    v.setBackgroundResource(R.drawable.bg_msg_modlist_select);
                }
                TextView textView = this.selectContentView;
                if (textView != null) {
                    textView.setText(select.getValue());
                }
                textView = this.selectContentView;
                if (textView != null) {
                    textView.setTextColor(Color.parseColor("#396aF6"));
                }
            } else {
                TextView textView = this.nextView;
                if (textView != null) {
                    textView.setClickable(false);
                }
                textView = this.nextView;
                if (textView != null) {
                    textView.setTextColor(Color.parseColor(this.disabledColor));
                }
                textView = this.selectContentView;
                if (textView != null) {
                    textView.setText(select.getPlaceholder());
                }
                View v = selectLayout;
                if (v != null) {
                    v.setBackgroundResource(R.drawable.bg_80d7e7fc_4);
                }
                textView = this.selectContentView;
                if (textView != null) {
                    textView.setTextColor(Color.parseColor("#000000"));
                }
            }
        }
    }
}
