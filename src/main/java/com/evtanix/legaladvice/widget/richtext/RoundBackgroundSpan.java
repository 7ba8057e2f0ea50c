package com.evtanix.legaladvice.widget.richtext;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

/**
 * Draws one character on a coloured background. Set on each character of a run, with isFirst on
 * the first and isLast on the last, the backgrounds join into one block with rounded ends;
 * padding (px) widens the two ends.
 */
public class RoundBackgroundSpan extends ReplacementSpan {
    private final int bgColor;
    private final int textColor;
    private final boolean isFirst;
    private final boolean isLast;
    private final int radius;
    private final float padding;

    public RoundBackgroundSpan(int bgColor, int textColor, boolean isFirst, boolean isLast, int radius, float padding) {
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.isFirst = isFirst;
        this.isLast = isLast;
        this.radius = radius;
        this.padding = padding;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        float width = paint.measureText(text, start, end);
        if (isFirst) {
            width += padding;
        }
        if (isLast) {
            width += padding;
        }
        return Math.round(width);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, @NonNull Paint paint) {
        int oldColor = paint.getColor();
        float width = getSize(paint, text, start, end, null);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        RectF rect = new RectF(x, y + metrics.ascent, x + width, y + metrics.descent);
        paint.setColor(bgColor);
        if (isFirst || isLast) {
            canvas.drawRoundRect(rect, radius, radius, paint);
            // The inner side of an end character is square, so it joins its neighbour.
            if (!isFirst) {
                canvas.drawRect(rect.left, rect.top, rect.centerX(), rect.bottom, paint);
            }
            if (!isLast) {
                canvas.drawRect(rect.centerX(), rect.top, rect.right, rect.bottom, paint);
            }
        } else {
            canvas.drawRect(rect, paint);
        }
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + (isFirst ? padding : 0f), y, paint);
        paint.setColor(oldColor);
    }
}
