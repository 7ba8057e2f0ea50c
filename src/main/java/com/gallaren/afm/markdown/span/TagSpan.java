/*
 * Draws a tag as text inside a rounded, filled pill with a horizontal margin. Corner radius,
 * padding and margin are converted from dp, and text size from sp, once in the constructor.
 * getSize reserves the text width plus padding and margin on both sides, and draw places the pill
 * after the left margin and centers it on the line. handleClick sends the tag text given to the
 * constructor, not the drawn range, to the listener set by setListener.
 */
package com.gallaren.afm.markdown.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

/**
 * A custom span for tags in markdown content that displays a rounded pill background around the text
 * and makes it tappable.
 */
public class TagSpan extends ReplacementSpan {
    private final String text;
    private final int backgroundColor;
    private final int textColor;
    private final float cornerRadius;
    private final float paddingHorizontal;
    private final float marginHorizontal;
    private final float textSize;
    /**
     * Null until setListener is called; handleClick does nothing while it is null.
     */
    private TagClickListener listener;

    public interface TagClickListener {
        void onTagClick(String tag);
    }

    public TagSpan(String text, int backgroundColor, int textColor, float cornerRadius,
                   float paddingHorizontal, float marginHorizontal, float textSize, Context context) {
        this.text = text;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        // A null context leaves null metrics, so every size is used as given without
        // display scaling.
        DisplayMetrics metrics = context != null ? context.getResources().getDisplayMetrics() : null;
        this.cornerRadius = metrics != null ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cornerRadius, metrics) : cornerRadius;
        this.paddingHorizontal = metrics != null ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingHorizontal, metrics) : paddingHorizontal;
        this.marginHorizontal = metrics != null ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginHorizontal, metrics) : marginHorizontal;
        this.textSize = metrics != null ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, metrics) : textSize;
    }

    public boolean handleClick(View widget) {
        // Returns false when the text is empty or no listener is set, so the caller can handle the
        // click itself.
        if (text != null && !TextUtils.isEmpty(text) && listener != null) {
            listener.onTagClick(text);
            return true;
        }
        return false;
    }

    public void setListener(TagClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void draw(
            Canvas canvas,
            CharSequence text,
            int start,
            int end,
            float x,
            int top,
            int y,
            int bottom,
            Paint paint
    ) {
        // Create a new paint for the text to avoid modifying the original
        Paint textPaint = new Paint(paint);
        // Works on a copy, so the shared paint keeps its color and size.
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.LEFT);

        // Calculate pill width
        float textWidth = textPaint.measureText(text, start, end);
        // For example, 60 px of text with 8 px padding gives a 76 px pill.
        float width = textWidth + paddingHorizontal * 2;

        // Vertical center of the pill, derived from the middle of the line
        float centerY = (top + bottom) / 2f - textPaint.descent();
        // The pill height equals cornerRadius and the corner radius is half of that, so both ends
        // are full semicircles: 24 gives a pill from 2 to 26 around 14, with radius 12.
        float pillHeight = cornerRadius;
        // Only the left margin is applied here; the right margin is the extra width that getSize
        // reserves.
        float pillLeft = x + marginHorizontal;

        float pillTop = centerY - pillHeight / 2f;
        float pillBottom = centerY + pillHeight / 2f;

        // Draw the background with rounded corners
        Paint backgroundPaint = new Paint(paint);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setAntiAlias(true);
        // The text that follows is drawn with its baseline at centerY minus half of ascent plus
        // descent, which centers the glyph box on the pill's center.
        canvas.drawRoundRect(new RectF(pillLeft, pillTop, width + pillLeft, pillBottom), pillHeight / 2f, pillHeight / 2f, backgroundPaint);

        // Draw the text
        canvas.drawText(text, start, end, pillLeft + paddingHorizontal, centerY - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The line metrics come from the incoming paint, not from the converted textSize, so the
        // tag keeps the height of the surrounding line.
        if (fm != null) {
            Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
            fm.ascent = fmi.ascent;
            fm.descent = fmi.descent;
            fm.top = fmi.top;
            fm.bottom = fmi.bottom;
        }
        // Measured at the same converted size as in draw. With 60 px of text, 8 px padding and 4
        // px margin, the span is 60 + 16 + 8 = 84 px, truncated to an int.
        Paint textPaint = new Paint(paint);
        textPaint.setTextSize(textSize);
        return (int) (
                textPaint.measureText(text, start, end) +
                paddingHorizontal * 2 +
                marginHorizontal * 2
        );
    }
}
