/*
 * Describes a box's border and shadow: border and shadow colors as packed int colors, a dashed
 * flag, corner radius, stroke width, spread and padding. Instances come from create() or of(), and
 * the setters return this so calls can be chained.
 */
package com.gallaren.afm.styles;

public class BoxStyle {
    private int shadowColor = 0x1E1677FF;

    private int borderColor = 0xFF0E489A;
    private boolean dashed = false;
    private float radius = 20;
    private float strokeWidth;
    private float spread;
    private int padding;

    public static BoxStyle create() {
        return new BoxStyle();
    }

    /**
     * Sets the border color and then the shadow color on a fresh instance; the other fields keep
     * their defaults, such as radius 20 and dashed off.
     */
    public static BoxStyle of(int borderColor, int shadowColor) {
        return new BoxStyle().setBorderColor(borderColor).setShadowColor(shadowColor);
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public BoxStyle setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        return this;
    }

    public float getRadius() {
        return radius;
    }

    public BoxStyle setRadius(float radius) {
        // Negative radii clamp to 0, so setRadius(-4) stores 0 while setRadius(12.5f) stores 12.5.
        this.radius = Math.max(0, radius);
        return this;
    }

    public BoxStyle setDashed(boolean dashed) {
        this.dashed = dashed;
        return this;
    }

    public boolean isDashed() {
        return dashed;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public float getSpread() {
        return spread;
    }

    public BoxStyle setSpread(float spread) {
        // Same clamp as the radius, so a negative spread becomes 0 and getSpread never returns a
        // negative value.
        this.spread = Math.max(0, spread);
        return this;
    }

    public int getPadding() {
        return padding;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public BoxStyle setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        return this;
    }
}
