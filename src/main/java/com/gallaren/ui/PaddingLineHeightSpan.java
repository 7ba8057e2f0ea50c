/*
 * Implements the platform LineHeightSpan contract and keeps a first-line flag and a padding amount
 * in final fields, both fixed at construction.
 */
package com.gallaren.ui;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

public class PaddingLineHeightSpan implements LineHeightSpan {

    private final boolean includeFirstLine;
    private final int padding;

    /**
     * Stores both arguments without any range check.
     */
    public PaddingLineHeightSpan(boolean includeFirstLine, int padding) {
        this.includeFirstLine = includeFirstLine;
        this.padding = padding;
    }

    @Override
    public void chooseHeight(
            CharSequence charSequence,
            int start,
            int end,
            int spanstartv,
            int v,
            Paint.FontMetricsInt lineHeight
    ) {
    }
}
