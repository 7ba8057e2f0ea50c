/*
 * Holds a paragraph's left indent, line limit and an optional BorderStyle, with setters that
 * return this for chaining.
 */
package com.gallaren.afm.styles;

public class ParagraphStyle {
    /**
     * Stays null until setTheme is called.
     */
    private BorderStyle theme;
    private int leftIndent;
    private int lineLimit;

    public ParagraphStyle() {
        this.leftIndent = 0;
        // -1 is only the starting value, since setLineLimit turns negative input into 0.
        this.lineLimit = -1;
    }

    public static ParagraphStyle create() {
        return new ParagraphStyle();
    }

    public int getLeftIndent() {
        return leftIndent;
    }

    public ParagraphStyle setLeftIndent(int leftIndent) {
        this.leftIndent = Math.max(0 ,leftIndent);
        return this;
    }

    public int getLineLimit() {
        return lineLimit;
    }

    public ParagraphStyle setLineLimit(int lineLimit) {
        this.lineLimit = Math.max(0, lineLimit);
        return this;
    }

    public ParagraphStyle setTheme(BorderStyle theme) {
        this.theme = theme;
        return this;
    }

    public BorderStyle getTheme() {
        return this.theme;
    }
}
