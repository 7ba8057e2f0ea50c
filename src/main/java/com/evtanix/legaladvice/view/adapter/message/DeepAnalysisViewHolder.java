/*
 * Manages the collapsible deep-analysis section of a chat message item. bind looks up the section
 * with its title and content views, hides it, and makes a click on the title toggle whether the
 * content is shown. The title's drawable always follows that state. showDeepContent reveals the
 * section with text, and clearDeepContent resets it to hidden, empty, expanded and titled
 * "analysing". setAnalysisTime replaces that title with a formatted duration. Any of the views may
 * be missing, and each step skips a null one.
 */
package com.evtanix.legaladvice.view.adapter.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.logging.Logger;
import com.evtanix.legaladvice.content.model.ValueHolder;
import com.evtanix.legaladvice.util.ClickUtils;
import com.evtanix.legaladvice.util.ViewUtils;
import com.evtanix.legaladvice.view.adapter.message.chat.ChatMessageItem;

import kotlin.Unit;

public class DeepAnalysisViewHolder extends ChatMessageItem {

    private View deepView;
    private AppCompatTextView deepContentView, deepTitleView;
    /**
     * The field starts false, so after the first bind the content is collapsed until the title is
     * clicked or resetDeep sets it to true.
     */
    private boolean deepExpanded;

    @SuppressLint("SetTextI18n")
    private final void resetDeep() {
        View deep1 = deepView;
        if (deep1 != null) {
            deep1.setVisibility(View.GONE);
        }
        TextView deep2 = deepContentView;
        if (deep2 != null) {
            deep2.setText("");
        }
        // Forcing the expanded state means the next content shown is visible without a click,
        // whatever the user toggled before.
        deepExpanded = true;
        updateDeepIcon();
        showAnalysingText();
    }

    private final void updateDeepIcon() {
        View deep1 = deepContentView;
        if (deep1 != null) {
            // Content visibility is driven only by deepExpanded, so this method must run after
            // every change to that flag.
            deep1.setVisibility(deepExpanded ? View.VISIBLE : View.GONE);
        }
        // An up arrow marks the expanded state and a down arrow marks the collapsed one.
        if (deepExpanded) {
            AppCompatTextView deep2 = deepTitleView;
            if (deep2 != null) {
                ViewUtils.setCompoundDrawables(
                        deep2,
                        null,
                        null,
                        ViewUtils.getDrawable(R.drawable.ic_deep_show_up),
                        null);
            }
        } else {
            AppCompatTextView deep2 = deepTitleView;
            if (deep2 != null) {
                ViewUtils.setCompoundDrawables(
                        deep2,
                        null,
                        null,
                        ViewUtils.getDrawable(R.drawable.ic_deep_show_down),
                        null);
            }
        }
    }

    private final void showAnalysingText() {
        TextView deep = deepTitleView;
        if (deep != null) {
            deep.setText(ViewUtils.getString(R.string.str_deep_analysing));
        }
    }

    @Override
    public void bind(View view, Context context, AppCompatImageView imageView) {
        // The base class binds first. clearDeepContent later reads its content view through
        // getContentView.
        super.bind(view, context, imageView);
        deepView = view.findViewById(R.id.deepView);
        if (deepView != null) {
            deepView.setVisibility(View.GONE);
        }
        deepContentView = deepView == null ? null : (AppCompatTextView)deepView.findViewById(R.id.tvDeepContent);
        deepTitleView = deepView == null ? null : (AppCompatTextView)deepView.findViewById(R.id.tvDeepTitle);
        if (deepTitleView != null) {
            // Each click flips the flag, refreshes the content view and icon, and logs event 9.
            ClickUtils.setOnSafeClick(deepTitleView, it -> {
                deepExpanded = !deepExpanded;
                updateDeepIcon();
                Logger.logEvent(new ValueHolder(9));
                return Unit.INSTANCE;
            });
        }
        // This brings the icon and content visibility in line with the current flag, which on a
        // rebind may be left over from the previously bound message.
        updateDeepIcon();
    }

    public final String getDeepContent(){
        // When the content view is missing, String.valueOf receives null and returns the
        // four-letter string "null", not null.
        return String.valueOf(deepContentView == null ? null : deepContentView.getText());
    }

    @SuppressLint("SetTextI18n")
    public final void clearDeepContent() {
        TextView content = getContentView();
        if (content != null) {
            content.setText("");
        }
        // The base content text is cleared first, then the deep section is reset. Together they
        // blank the whole item.
        resetDeep();
    }

    public final void showDeepContent(String content) {
        // Only null or zero length counts as empty, so whitespace-only content still reveals the
        // section.
        boolean contentIsEmpty = content == null || content.length() == 0;
        if (!contentIsEmpty) {
            View deep1 = deepView;
            if (deep1 != null) {
                deep1.setVisibility(View.VISIBLE);
            }
            TextView deep2 = deepContentView;
            if (deep2 != null) {
                deep2.setText(content);
            }
            centerInRecycler();
        } else {
            View deep = deepView;
            if (deep != null) {
                deep.setVisibility(View.GONE);
            }
        }
    }

    public final void setAnalysisTime(Integer time){
        // A null time counts as 0. A time of 0 or less leaves the current title, such as the
        // analysing text, unchanged.
        if((time == null ? 0 : time) > 0){
            TextView deep = deepTitleView;
            if (deep != null) {
                // The Integer is formatted into the string resource, so its placeholder must
                // accept an integer, as %d or %s do. A floating-point placeholder would throw.
                String format = String.format(ViewUtils.getString(R.string.str_deep_analyse_time), time);
                deep.setText(format);
            }
        }
    }
}
