/*
 * Holds border settings (color, width, elevation, corner radius, gravity and label) in one mutable
 * object whose setters return the same instance, so calls can be chained. StyleSheet.createDefault
 * builds one with chained color, gravity and radius calls for its badge style.
 */
package com.gallaren.afm.styles;

/**
 * Border theme model
 */
public class BorderStyle {
    private int color;

    private int width;
    private int elevation = 2;
    /**
     * corner radius
     */
    private int radius = 15;
    /**
     * Starts at -1; StyleSheet.createDefault sets it to 0 for the badge border.
     */
    private int gravity = -1;

    private String label;

    public int getColor() {
        return color;
    }

    public String getLabel() {
        return label;
    }

    public int getElevation() {
        return elevation;
    }

    public int getWidth() {
        return width;
    }

    public BorderStyle setColor(int color) {
        this.color = color;
        return this;
    }

    public BorderStyle setRadius(int radius) {
        // A negative radius is ignored and the earlier value, 15 by default, is kept, whereas
        // BoxStyle.setRadius clamps a negative value to 0.
        if (radius >= 0)
            this.radius = radius;
        return this;
    }

    public BorderStyle setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public int getRadius() {
        return radius;
    }

    public int getGravity() {
        return gravity;
    }
}
