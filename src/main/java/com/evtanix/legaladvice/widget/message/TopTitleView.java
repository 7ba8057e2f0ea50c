/*
 * Card header with a title and an icon whose look is chosen by a key: bind sets the text, then
 * asks ViewUtils for the text color, the icon background and a drawable, each matching that key.
 */
package com.evtanix.legaladvice.widget.message;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evtanix.legaladvice.R;
import com.evtanix.legaladvice.util.ViewUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TopTitleView extends ConstraintLayout {
    public TopTitleView(Context context) {
        this(context, null, 0, 6, null);
    }

    public TopTitleView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public TopTitleView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        // Both children are found and assigned once, right after inflation, and never reassigned.
        ViewGroup.inflate(context, R.layout.item_top_card_title, this);
        View findViewById = findViewById(R.id.ivEquity);
        this.equityIcon = (AppCompatImageView) findViewById;
        View findViewById2 = findViewById(R.id.tvTitle);
        this.titleText = (AppCompatTextView) findViewById2;
    }

    public TopTitleView(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker marker) {
        this(context, (i2 & 2) != 0 ? null : attributeSet, (i2 & 4) != 0 ? 0 : i);
    }

    private final AppCompatImageView equityIcon;
    private final AppCompatTextView titleText;

    /**
     * str is the title and str2 is the key passed to each ViewUtils lookup. Color.parseColor
     * throws IllegalArgumentException when the returned string is not a valid color, so the key
     * must map to a parseable value.
     */
    public final void bind(String str, String str2) {
        this.titleText.setText(str);
        this.titleText.setTextColor(Color.parseColor(ViewUtils.getVipTextColor(str2)));
        this.equityIcon.setBackgroundResource(ViewUtils.getVipBackgroundRes(str2));
        // Only the third of the four drawable slots receives an image; the other slots are passed
        // null.
        ViewUtils.setCompoundDrawables(this.titleText, null, null, ViewUtils.getDrawable(ViewUtils.getVipIconRes(str2)), null);
    }
}
