/*
 * Sets the paint alpha to a fixed value for its range. As an UpdateAppearance span, it changes
 * only how the text is drawn, not the layout.
 */
package com.gallaren.afm.markdown.span;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

public class AlphaSpan extends CharacterStyle implements UpdateAppearance {
    private final int alpha;

    public AlphaSpan(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        // Paint alpha runs from 0 (transparent) to 255 (opaque).
        tp.setAlpha(alpha);
    }
}
