/*
 * Holds text display settings (max lines, label, gravity, bold and wrap) with setters that store
 * values unchecked and return this for chaining.
 */
package com.gallaren.afm.styles;

public class TextStyle {
    /**
     * 0 by default; setMaxLines stores any value, negatives included.
     */
    private int maxLines;

    private String label;

    private int gravity;

    private boolean bold;

    /**
     * Wrapping is on by default, while bold starts off; StyleSheet.createDefault turns wrapping
     * off.
     */
    private boolean wrap = true;

    public static TextStyle create(){
        return new TextStyle();
    }

    public int getGravity() {
        return gravity;
    }

    public TextStyle setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public String getLabel() {
        return label;
    }

    public TextStyle setLabel(String label) {
        this.label = label;
        return this;
    }

    public boolean isBold() {
        return bold;
    }

    public TextStyle setBold(boolean bold) {
        this.bold = bold;
        return this;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public TextStyle setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        return this;
    }

    public TextStyle setWrap(boolean wrap) {
        this.wrap = wrap;
        return this;
    }

    public boolean isWrap() {
        return wrap;
    }
}
