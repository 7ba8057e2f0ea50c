/*
 * Replaces a text range on screen with a fixed label wrapped in square brackets, drawn in the
 * current paint; the covered characters themselves are never drawn.
 */
package com.gallaren.afm.inline;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BracketSpan extends ReplacementSpan {
    private final String text;

    public BracketSpan(String text) {
        this.text = "[" + text + "]";
    }

    @Override
    public void draw(@NonNull Canvas canvas,
                     CharSequence charSequence,
                     int i,
                     int i1,
                     float v,
                     int i2,
                     int i3,
                     int i4,
                     @NonNull Paint paint) {

        // i3 is the baseline, so the label starts at the span's x on the line's baseline; the
        // range arguments are ignored.
        canvas.drawText(text, v, i3, paint);
    }

    @Override
    public int getSize(@NonNull Paint p,
                       CharSequence ts,
                       int st,
                       int en,
                       @Nullable Paint.FontMetricsInt fm) {

        // Rounds the label width to the nearest pixel, so 37.6 becomes 38. fm is left untouched,
        // so the line height comes from the surrounding text.
        return (int) (p.measureText(text) + 0.5f);
    }
}
