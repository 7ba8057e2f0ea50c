/*
 * Draws a horizontal bar from two rounded rectangles: a full-width background and, over it, a
 * foreground whose width is progress divided by max, times the view width. The setters clamp max
 * to at least 1 and progress into the range 0 to max, and each one calls invalidate so the bar is
 * redrawn with the new value.
 */
package com.evtanix.legaladvice.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;

import com.evtanix.legaladvice.common.utils.DensityUtils;

import kotlin.ranges.RangesKt;

public final class BenefitsCountProgressBar extends View {
    /**
     * Converted from 3 dp to pixels once at construction and used for both corner radii of both
     * rectangles.
     */
    private final float radius;
    private final Paint bgPaint;
    private final Paint progressPaint;

    /**
     * Starts at 1, and progress starts at 0, so a fresh bar draws only its background.
     */
    private float max;
    private float progress;
    @ColorInt
    private int bgProgressColor;
    @ColorInt
    private int progressColor;

    public BenefitsCountProgressBar(Context context) {
        this(context, null);
    }

    public BenefitsCountProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BenefitsCountProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.max = 1f;
        this.bgProgressColor = Color.parseColor("#F5F5F5");
        this.progressColor = Color.parseColor("#396Af6");
        radius = DensityUtils.dp2px(context, 3.0F);
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.FILL);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        float w = width;
        float h = getHeight();

        bgPaint.setColor(bgProgressColor);
        if(canvas != null) {
            canvas.drawRoundRect(0, 0, w, h, radius, radius, bgPaint);
        }

        // Example: width 300, progress 2 and max 4 give pw 150. Because setMax keeps max at 1 or
        // more, this division never divides by zero.
        float pw = w * (progress / max);
        progressPaint.setColor(progressColor);
        if(canvas != null) {
            canvas.drawRoundRect(0, 0, pw, h, radius, radius, progressPaint);
        }
    }

    public final void setBgProgressColor(@ColorInt int color) {
        this.bgProgressColor = color;
        invalidate();
    }

    public final void setMax(float max) {
        // Lowering max does not re-clamp the current progress, so call setProgress after setMax to
        // keep progress within the new range.
        this.max = RangesKt.coerceAtLeast(max, 1f);
        invalidate();
    }

    public final void setProgress(float progress) {
        // Clamped against the current max: with max 5, an input of 7 becomes 5 and an input of -1
        // becomes 0.
        this.progress = RangesKt.coerceIn(progress, 0f, this.max);
        invalidate();
    }

    public final void setProgressColor(@ColorInt int color) {
        this.progressColor = color;
        invalidate();
    }
}
