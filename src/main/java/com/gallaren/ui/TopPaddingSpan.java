/*
 * Adds fixed space above the first line of the text a span covers. Layout passes each line's font
 * metrics to chooseHeight, which changes them in place only for the line that starts at the span's
 * start.
 */
package com.gallaren.ui;

import android.graphics.Paint;
import android.text.Spanned;
import android.text.style.LineHeightSpan;

public class TopPaddingSpan implements LineHeightSpan {

    private final int padding;

    public TopPaddingSpan(int padding) {
        this.padding = padding;
    }

    @Override
    public void chooseHeight(
            CharSequence text,
            int startChar,
            int endChar,
            int spanStartVertical,
            int lineHeight,
            Paint.FontMetricsInt paintFontMetricsInt
    ) {
        // Only the first line of the span gets the extra top space
        if (isSpanStartAt(startChar, text, this)) {
            // top and ascent are negative offsets above the baseline, so subtracting makes the
            // line taller upward. For example, an ascent of -20 with padding 8 becomes -28, and
            // the line grows by 8 above its text.
            paintFontMetricsInt.top = paintFontMetricsInt.top - padding;
            paintFontMetricsInt.ascent = paintFontMetricsInt.ascent - padding;
        }
    }

    protected boolean isSpanStartAt(int start, CharSequence text, Object span) {
        // The text must be Spanned, or the cast throws ClassCastException. A span that is not
        // attached to the text returns -1 from getSpanStart, which matches no line start.
        return ((Spanned) text).getSpanStart(span) == start;
    }
}
