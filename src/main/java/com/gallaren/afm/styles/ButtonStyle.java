/*
 * Holds button layout settings: left and right padding, corner radius, text size, an enabled flag
 * and a BorderStyle. The padding setters clamp at zero and return this, so create() and StyleSheet
 * can chain them.
 */
package com.gallaren.afm.styles;

import com.gallaren.afm.utils.ColorParser;

public class ButtonStyle {
    private int paddingLeft;
    private int paddingRight;
    private int cornerRadius;
    private float textSize;
    private boolean enabled = true;
    private BorderStyle border;

    public static ButtonStyle create(){
        // Both paddings start at the size ColorParser parses from "12px"; StyleSheet.createDefault
        // overwrites them with the "1px" and "5px" sizes.
        return new ButtonStyle().setPaddingLeft(ColorParser.parseSize("12px")).setEnabled(true).setPaddingRight(ColorParser.parseSize("12px"));
    }

    public ButtonStyle setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public ButtonStyle setPaddingLeft(int paddingLeft) {
        // A negative padding becomes 0, so neither padding getter returns a negative value.
        this.paddingLeft = Math.max(0, paddingLeft);
        return this;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public ButtonStyle setPaddingRight(int paddingRight) {
        this.paddingRight = Math.max(0, paddingRight);
        return this;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public float getTextSize() {
        return textSize;
    }

    public BorderStyle getBorder() {
        return border;
    }
}
