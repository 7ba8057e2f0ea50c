/*
 * Holds text color, line spacing, text size and a maximum width, with chained setters that clamp
 * negative sizes, spacings and widths to zero.
 */
package com.gallaren.afm.styles;

public class FontStyle {
   private int textColor;
   private int lineSpacing;
   private float textSize;
   /**
    * -1 is the default until setMaxWidth is called, and since that setter clamps to 0, only an
    * untouched instance returns -1.
    */
   private int maxWidth = -1;

   public static FontStyle create(){
       return new FontStyle();
   }

    public int getTextColor() {
        return textColor;
    }

    public FontStyle setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public float getTextSize() {
        return textSize;
    }

    public FontStyle setTextSize(float textSize) {
        this.textSize = Math.max(0, textSize);
        return this;
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    public FontStyle setLineSpacing(int lineSpacing) {
        this.lineSpacing = Math.max(0, lineSpacing);
        return this;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public FontStyle setMaxWidth(int maxWidth) {
        this.maxWidth = Math.max(0, maxWidth);
        return this;
    }
}
