/*
 * Holds the fill of a table cell (fill color, corner radius and stroke width) plus its own
 * FontStyle. apply writes the fill parts onto an Android Paint, and of() sets every field at once,
 * routing maxWidth into the font style.
 */
package com.gallaren.afm.styles;

import android.graphics.Color;
import android.graphics.Paint;

public class CellStyle {

    private int color = Color.TRANSPARENT;

    private int cornerRadius;
    /**
     * Final and created in the constructor, so each cell has its own FontStyle, and getFontStyle
     * returns that same object every time.
     */
    private final FontStyle fontStyle;
    private int strokeWidth;

    public static CellStyle create(){
        return new CellStyle();
    }

    public static CellStyle of(int strokeWidth, int fillColor, int maxWidth, int cornerRadius){
        CellStyle style = new CellStyle();
        style.strokeWidth = strokeWidth;
        style.color = fillColor;
        // Goes through FontStyle.setMaxWidth, so a negative maxWidth is stored as 0; strokeWidth
        // and cornerRadius are stored unchecked.
        style.fontStyle.setMaxWidth(maxWidth);
        style.cornerRadius = cornerRadius;
        return style;
    }

    public CellStyle() {
        fontStyle = new FontStyle();
    }

    public void apply(Paint paint){
        // Transparent counts as unset, so a cell left at its default color paints with the
        // fallback 0xffeeeeee.
        if (color != Color.TRANSPARENT) {
            paint.setColor(color);
        }  else {
            paint.setColor(0xffeeeeee);
        }
        paint.setStyle(Paint.Style.FILL);

        // Only a negative stroke width, which can arrive through of(), leaves the paint's stroke
        // width as it was.
        if (strokeWidth >= 0) {
            paint.setStrokeWidth(strokeWidth);
        }
    }

    public int getColor() {
        return color;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public FontStyle getFontStyle() {
        return fontStyle;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }
}
