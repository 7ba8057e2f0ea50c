/*
 * Draws its text range over a filled rectangle in the given background color, then draws the same
 * text on top of it. The rectangle is as wide as the measured text, which is also the width that
 * getSize reserves, so the box fills exactly the space the layout gives this span.
 */
package com.gallaren.afm.markdown.html;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A span that draws a background color behind highlighted text
 */
public class HighlightSpan extends ReplacementSpan {
    private final int backgroundColor;

    public HighlightSpan(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        // The color and style are saved because the paint is shared with the layout, and they are
        // restored so the text is drawn in its own color.
        int originalColor = paint.getColor();
        Paint.Style originalStyle = paint.getStyle();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Ascent is negative, so the box runs from above the baseline to below it, covering the
        // glyphs rather than the whole line: y 100, ascent -20 and descent 5 give 80 to 105.
        float topExtended = y + metrics.ascent;
        float bottomExtended = y + metrics.descent;

        // Draw background
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL);
        float textWidth = paint.measureText(text, start, end);
        canvas.drawRect(new RectF(x, topExtended, x + textWidth, bottomExtended), paint);

        // Draw text
        paint.setColor(originalColor);
        paint.setStyle(originalStyle);
        canvas.drawText(text, start, end, x, y, paint);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        // The width is truncated to an int, and fm is left untouched, so the line keeps its usual
        // height.
        return (int) paint.measureText(text, start, end);
    }
}
