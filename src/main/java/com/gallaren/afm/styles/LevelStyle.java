/*
 * Describes the text of one heading level: a FontStyle whose text size acts as a factor, plus
 * margin and typeface, applied to a TextPaint in apply. LEVELS holds six shared defaults, indexed
 * by position, that StyleSheet starts from.
 */
package com.gallaren.afm.styles;

import android.graphics.Typeface;
import android.text.TextPaint;

public class LevelStyle {
    public static final LevelStyle DEFAULT = new LevelStyle(1);
    /**
     * Factors 1.3, 1.2 and 1.1, then DEFAULT (factor 1) three times; StyleSheet.setLevelStyle
     * copies this array before replacing a slot.
     */
    public static final LevelStyle[] LEVELS = new LevelStyle[]{
            LevelStyle.of(1.3f), LevelStyle.of(1.2f), LevelStyle.of(1.1f), DEFAULT, DEFAULT, DEFAULT
    };

    public static LevelStyle of(float textSize) {
        return new LevelStyle(textSize);
    }

    private final FontStyle fontStyle;
    private String fontFamily;
    private Typeface typeface;
    private int margin;
    private int sizeMode;

    public LevelStyle(float textSize) {
        fontStyle = new FontStyle();
        fontStyle.setTextSize(textSize);
        sizeMode = 0;
    }

    public void apply(TextPaint paint) {
        // A color of 0 counts as unset, so the paint keeps its current color.
        if (fontStyle.getTextColor() != 0) paint.setColor(fontStyle.getTextColor());
        float textSize = fontStyle.getTextSize();
        if (textSize > 0) {
            // In mode 0 the size is relative: factor 1.3 on a paint at 20 px gives 26 px, and
            // applying again to the same paint gives 33.8 px.
            if (sizeMode == 0) {
                // scale the current size
                paint.setTextSize(paint.getTextSize() * textSize);
            } else {
                // fixed size
                paint.setTextSize(textSize);
            }
        }

        if (typeface != null) {
            paint.setTypeface(typeface);
        } else {
            // With no typeface set, the level is drawn in bold by faking it on the paint's current
            // face.
            paint.setFakeBoldText(true);
        }
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public FontStyle getFontStyle() {
        return fontStyle;
    }

    public LevelStyle setMaxWidth(int dp) {
        // Stored in the owned FontStyle, which clamps negatives to 0.
        fontStyle.setMaxWidth(dp);
        return this;
    }

    public int getMargin() {
        return margin;
    }

    public LevelStyle setMargin(int margin) {
        this.margin = Math.max(0, margin);
        return this;
    }

}
