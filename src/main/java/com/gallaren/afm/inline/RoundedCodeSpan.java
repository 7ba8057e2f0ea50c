/*
 * Draws inline code as text on a rounded background box whose look comes from the Theme's code
 * style. getSize reserves the themed text width plus horizontal padding on both sides. draw paints
 * the box across that width and draws the text inside it in the code typeface and color. It then
 * puts back the paint's color, size and typeface, so later text is unaffected.
 */
package com.gallaren.afm.inline;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lib.markdown.core.theme.Theme;

public class RoundedCodeSpan extends ReplacementSpan {
    private float radius;

    /**
     * Extra height above and below the text, taken from the code style's border width.
     */
    private final int verticalPadding;
    /**
     * Space left and right of the text, taken from the code style's margin; getSize and draw both
     * add it twice.
     */
    private final int horizontalPadding;
    private final Theme config;
    private final Typeface typeface;

    public RoundedCodeSpan(@NonNull Theme config,
                           float radius) {

        this.config = config;
        this.radius = radius;

        // the passed radius is replaced by the code style's padding
        this.radius = config.getCodeStyle().getPadding();
        verticalPadding = config.getCodeStyle().getBorderWidth();
        horizontalPadding = config.getCodeStyle().getMargin();
        typeface = config.getCodeStyle().getTypeface();
    }

    // true when the span covers the whole range being drawn
    private static boolean isSpanCovering(int st,
                                          int en,
                                          CharSequence ts,
                                          Object span) {

        // The cast assumes the drawn text is Spanned; a plain CharSequence would fail here.
        final Spanned spanned = (Spanned) ts;
        int start = spanned.getSpanStart(span);
        int end = spanned.getSpanEnd(span);

        // Example: a span set on 5..12 and drawn with st 5 and en 12 gives 5 <= 5 and 12 >= 11, so
        // it draws.
        return start <= st && end >= en - 1;
    }

    private float measureText(@NonNull Paint p,
                              CharSequence ts,
                              int st,
                              int en) {

        return p.measureText(ts, st, en);
    }

    @Override
    public void draw(@NonNull Canvas canvas,
                     CharSequence ts,
                     int st,
                     int en,
                     float x,
                     int bo,
                     int base,
                     int tp,
                     @NonNull Paint paint) {

        if (!isSpanCovering(st, en, ts, this))
            return;

        // Saves the paint fields this method changes so they can be restored at the end.
        final int color = paint.getColor();
        final float textSize = paint.getTextSize();
        final Typeface tx = paint.getTypeface();

        config.applyTo(paint);

        paint.setAntiAlias(true);

        // ascent is negative. With baseline 100, ascent -28, descent 7 and vertical padding 3, the
        // box runs from 69 to 110.
        float fontspace = base + paint.getFontMetrics().ascent;
        float fontpacedesc = base + paint.getFontMetrics().descent + verticalPadding;

        RectF rect = new RectF(x,
                fontspace - verticalPadding,
                x + measureText(paint, ts, st, en) + horizontalPadding + horizontalPadding,
                fontpacedesc);

        canvas.drawRoundRect(rect, radius, radius, paint);

        if (typeface != null)
            paint.setTypeface(typeface);

        paint.setColor(config.getCodeTextColor());
        // The text is shifted right by one padding, leaving equal space on each side inside the
        // box.
        canvas.drawText(ts, st, en, x + horizontalPadding, base, paint);

        paint.setColor(color);
        paint.setTextSize(textSize);
        paint.setTypeface(tx);
    }

    @Override
    public int getSize(@NonNull Paint paint,
                       CharSequence ts,
                       int st,
                       int en,
                       @Nullable Paint.FontMetricsInt fm) {

        // Measures on a copy so theme settings do not leak into the caller's paint, while the
        // width still matches the box drawn in draw.
        final Paint themed = new Paint(paint);
        config.applyTo(themed);
        return (int) (measureText(themed, ts, st, en)
                + horizontalPadding
                + horizontalPadding);
    }
}
