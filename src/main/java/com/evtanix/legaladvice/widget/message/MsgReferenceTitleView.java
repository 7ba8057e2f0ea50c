/*
 * Header row for a message's reference section, with an icon, a title, and either a "check all"
 * link or an expand arrow. bind chooses which of those two to show from whether the link text is
 * valid. Tapping the row either opens that link through SchemeRouter or flips the expanded flag.
 * Each toggle and each bind redraws the arrow and reports the current state to the optional expand
 * callback.
 */
package com.evtanix.legaladvice.widget.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.util.ClickUtils;
import com.evtanix.legaladvice.util.SchemeRouter;
import com.evtanix.legaladvice.util.ViewUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MsgReferenceTitleView extends ConstraintLayout {
    public MsgReferenceTitleView(Context context) {
        this(context, null, 0, 6, null);
    }

    public MsgReferenceTitleView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public MsgReferenceTitleView(final Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        // Children are looked up right after inflation, so the final fields are set before any
        // other method can run.
        ViewGroup.inflate(context, R.layout.item_title_reference_about, this);
        View findViewById = findViewById(R.id.clAllRefer);
        this.referLayout = (ConstraintLayout) findViewById;
        View findViewById2 = findViewById(R.id.ivIcon);
        this.iconView = (AppCompatImageView) findViewById2;
        View findViewById3 = findViewById(R.id.tvTitle);
        this.titleView = (AppCompatTextView) findViewById3;
        View findViewById4 = findViewById(R.id.tvCheckAll);
        this.checkAllView = (AppCompatTextView) findViewById4;
        View findViewById5 = findViewById(R.id.ivExpand);
        this.expandIcon = (AppCompatImageView) findViewById5;
        // Starts with the up arrow even though expanded is false; bind calls refreshExpandState,
        // which switches it to the down arrow.
        this.expandIcon.setImageResource(R.drawable.ic_up_arrow_black);
        ClickUtils.setOnSafeClick(this.referLayout, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                onClick(view);
                return Unit.INSTANCE;
            }

            // Opens the reference link while "check all" is shown, otherwise toggles expansion
            public final void onClick(View view) {
                // A visible check-all view means bind received valid link text, so a tap opens the
                // link and skips the toggle.
                if (MsgReferenceTitleView.this.checkAllView.getVisibility() == 0) {
                    boolean z = false;
                    String str = MsgReferenceTitleView.this.referenceTitle;
                    if (str != null && ViewUtils.isValidText(str)) {
                        z = true;
                    }
                    if (z) {
                        SchemeRouter.startSchemePage$default(context, MsgReferenceTitleView.this.referenceTitle, null, null, 12, null);
                        return;
                    }
                }
                // Reached when the link is hidden or its text is invalid; the toggle only runs
                // while the arrow is visible, so a tap with both hidden does nothing.
                if (MsgReferenceTitleView.this.expandIcon.getVisibility() == 0) {
                    MsgReferenceTitleView.this.setExpanded(!MsgReferenceTitleView.this.getExpanded());
                    MsgReferenceTitleView.this.refreshExpandState();
                }
            }
        });
    }

    public MsgReferenceTitleView(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker marker) {
        this(context, (i2 & 2) != 0 ? null : attributeSet, (i2 & 4) != 0 ? 0 : i);
    }

    private final AppCompatTextView checkAllView;

    /**
     * Optional listener given the new expanded state; when null, no one is told.
     */
    private Function1<? super Boolean, Unit> expandCallback;
    private final AppCompatImageView expandIcon;
    private boolean expanded;
    private final AppCompatImageView iconView;
    private final ConstraintLayout referLayout;
    /**
     * The link text from bind; the click handler reads it at tap time, so a later bind changes
     * where a tap goes.
     */
    private String referenceTitle;

    private final AppCompatTextView titleView;


    public final boolean getExpanded() {
        return this.expanded;
    }

    private final void refreshExpandState() {
        this.expandIcon.setImageResource(this.expanded ? R.drawable.ic_up_arrow_black : R.drawable.ic_down_arrow_black);
        Function1<? super Boolean, Unit> callback = this.expandCallback;
        if (callback == null) {
            return;
        }
        callback.invoke(Boolean.valueOf(this.expanded));
    }

    /**
     * The arrow and the check-all link are mutually exclusive: true shows the arrow and false
     * shows the link.
     */
    private final void updateVisibility(boolean z) {
        this.expandIcon.setVisibility(z ? 0 : 8);
        this.checkAllView.setVisibility(z ? 8 : 0);
    }

    /**
     * i is a drawable used as the icon background, str is the visible title and str2 is the link;
     * a null or invalid str2 shows the expand arrow instead. The expanded flag is not reset, so a
     * rebind keeps the earlier state and reports it to the callback again.
     */
    public final void bind(int i, String str, String str2) {
        this.iconView.setBackgroundResource(i);
        this.referenceTitle = str2;
        this.titleView.setText(str);
        boolean z = false;
        if (str2 != null && ViewUtils.isValidText(str2)) {
            z = true;
        }
        if (z) {
            updateVisibility(false);
        } else {
            updateVisibility(true);
        }
        refreshExpandState();
    }


    public final Function1<Boolean, Unit> getExpandCallback() {
        return (Function1<Boolean, Unit>) this.expandCallback;
    }


    /**
     * Only stores the flag; the arrow and the callback update only when refreshExpandState runs,
     * as in the click handler or bind.
     */
    public final void setExpanded(boolean z) {
        this.expanded = z;
    }


    public final void setExpandCallback(Function1<? super Boolean, Unit> callback) {
        this.expandCallback = callback;
    }


}
