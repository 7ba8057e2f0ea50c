/*
 * Provides spans for definition lists. The outer span indents every line by 24 pixels, TermSpan
 * makes term text bold, and WideIndentSpan indents by 48 pixels. Both margin spans only reserve
 * space and draw nothing in the margin.
 */
package com.gallaren.afm.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;
import android.text.style.StyleSpan;

public class DefinitionListSpan implements LeadingMarginSpan {

    @Override
    public int getLeadingMargin(boolean first) {
        // A fixed pixel count, not converted from dp, used for first and later lines alike.
        return 24;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top,
                                  int baseline, int bottom, CharSequence text, int start,
                                  int end, boolean first, Layout layout) {
        // do nothing
    }

    public static class TermSpan extends StyleSpan {

        public TermSpan() {
            // Only the style changes; size and color stay those of the surrounding text.
            super(Typeface.BOLD);
        }
    }

    public static class WideIndentSpan implements LeadingMarginSpan {

        @Override
        public int getLeadingMargin(boolean first) {
            // Twice the outer span's margin, again in raw pixels.
            return 48;
        }

        @Override
        public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top,
                                      int baseline, int bottom, CharSequence text, int start,
                                      int end, boolean first, Layout layout) {
            // do nothing
        }
    }
}
