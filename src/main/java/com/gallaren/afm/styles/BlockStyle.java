/*
 * Holds layout settings for a block of text: spacing, indent width, line spacing, left margin and
 * color, plus list values kept in a nested FontStyle. Setters return this so calls can be chained.
 * Three of them clamp negative input to 0.
 */
package com.gallaren.afm.styles;

import com.gallaren.afm.utils.DisplayUtils;

public class BlockStyle {
    /**
     * These defaults are computed once, when the class is first initialized, by converting dp to
     * pixels through DisplayUtils.dpToPx.
     */
    private final static int DEFAULT_LINE_SPACING = DisplayUtils.dpToPx(4);
    private final static int DEFAULT_INDENT_WIDTH = DisplayUtils.dpToPx(24);
    private final static int DEFAULT_SPACING = DisplayUtils.dpToPx(8);

    private int spacing, indentWidth, lineSpacing;
    private final FontStyle listConfig;
    private int rightMargin, leftMargin, color;

    public BlockStyle() {
        // -1 can only be the initial value, since setColor turns any negative input into 0.
        this.color = -1;
        this.indentWidth = DEFAULT_INDENT_WIDTH;
        this.lineSpacing = DEFAULT_LINE_SPACING;
        this.spacing = DEFAULT_SPACING;
        this.listConfig = new FontStyle();
    }

    public static BlockStyle create() {
        return new BlockStyle();
    }

    public int getSpacing() {
        return spacing;
    }

    public int getListDepth() {
        // List depth has no field of its own; it is stored in and read from the nested FontStyle's
        // text color.
        return listConfig.getTextColor();
    }

    public BlockStyle setListDepth(int listDepth) {
        listConfig.setTextColor(listDepth);
        return this;
    }

    /**
     * No setter exists for rightMargin, so it stays at its default 0.
     */
    public int getRightMargin() {
        return rightMargin;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public BlockStyle setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
        return this;
    }

    public int getColor() {
        return color;
    }

    public BlockStyle setColor(int color) {
        this.color = Math.max(0, color);
        return this;
    }

    public int getIndentWidth() {
        return indentWidth;
    }

    public BlockStyle setIndentWidth(int indentWidth) {
        this.indentWidth = Math.max(0, indentWidth);
        return this;
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    public BlockStyle setLineSpacing(int lineSpacing) {
        this.lineSpacing = Math.max(0, lineSpacing);
        return this;
    }

    public int getListMarkerWidth() {
        // Taken from the nested FontStyle's maximum width rather than from a field of this class.
        return this.listConfig.getMaxWidth();
    }
}
