/*
 * Holds a divider's color and width; the width defaults to DisplayUtils.dpToPx(6f), and of()
 * replaces both through setters that return this.
 */
package com.gallaren.afm.styles;

import com.gallaren.afm.utils.DisplayUtils;

public class DividerStyle {
    private int color = 0x7A1677FF;

    private int width = DisplayUtils.dpToPx(6f);

    public static DividerStyle of(int width, int color){
        return new DividerStyle().setColor(color).setWidth(width);
    }

    public int getColor() {
        return color;
    }


    public int getWidth() {
        return width;
    }

    public DividerStyle setColor(int color) {
        this.color = color;
        return this;
    }

    public DividerStyle setWidth(int width) {
        // Negative widths clamp to 0.
        this.width = Math.max(0, width);
        return this;
    }
}
