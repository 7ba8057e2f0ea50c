/*
 * Collects the appearance settings for code: colors, sizes, spacing, border and stroke, typeface,
 * and flags for wrapping, background and header. Size defaults are dp values converted to pixels
 * through DisplayUtils.dpToPx. Setters return this for chaining, and every size setter clamps
 * negative input to 0, while color setters store values as given. The object can be sent through a
 * Parcel; writeToParcel and the Parcel constructor must handle the fields in exactly the same
 * order.
 */
package com.gallaren.afm.styles;

import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.gallaren.afm.utils.DisplayUtils;

public class CodeStyle implements   Parcelable {

    private boolean wrapText = true;
    private boolean showBackground = true;

    private int fontSize;
    private int margin;
    private int padding;
    private int indent;
    private int color;
    private int strokeWidth;
    private int accentColor;
    private int highlightColor;
    private int highlightTextColor;
    private int backgroundColor;
    private int borderWidth;

    private int lineHeight;
    private int captionSize;
    private int borderColor;
    private int backgroundTint;

    /**
     * Has no setter; its value comes only from this initializer or from a Parcel.
     */
    private int cornerRadius = DisplayUtils.dpToPx(8);
    /**
     * typeface and showHeader are not written to the Parcel, so a restored object gets these
     * initializer values again.
     */
    private Typeface typeface = Typeface.MONOSPACE;
    private boolean showHeader = true;

    /**
     * Field initializers run first, so cornerRadius, typeface and the three flags are already set
     * when this body runs.
     */
    public CodeStyle() {
        this.color = 0xFF333333;
        this.fontSize = DisplayUtils.dpToPx(15);
        this.backgroundColor = 0x1E1F3B63;
        this.padding = DisplayUtils.dpToPx(4);
        this.borderWidth = DisplayUtils.dpToPx(1.5f);
        this.margin = DisplayUtils.dpToPx(4);
        this.highlightColor = 0xFF333333;
        this.lineHeight = DisplayUtils.dpToPx(13);
        this.highlightTextColor = -1;
        this.captionSize = DisplayUtils.dpToPx(12);
        this.borderColor = 0xFF999999;
        this.backgroundTint = 0xFFEDEFF3;
        this.indent = DisplayUtils.dpToPx(13);
        this.accentColor = 0xFFDEDEDE;
        this.strokeWidth = DisplayUtils.dpToPx(0.5f);
    }

    public static CodeStyle create() {
        return new CodeStyle();
    }

    public int getColor() {
        return this.color;
    }

    public CodeStyle setColor(int mColor) {
        this.color = mColor;
        return this;
    }

    public int getFontSize() {
        return this.fontSize;
    }

    public CodeStyle setFontSize(int fontSize) {
        // Negative sizes become 0, so a font size of -5 is stored as 0.
        this.fontSize = Math.max(0, fontSize);
        return this;
    }

    public int getMargin() {
        return this.margin;
    }

    public CodeStyle setMargin(int margin) {
        this.margin = Math.max(0, margin);
        return this;
    }

    public int getBorderWidth() {
        return this.borderWidth;
    }

    public CodeStyle setBorderWidth(int borderWidth) {
        this.borderWidth = Math.max(0, borderWidth);
        return this;
    }

    public boolean isShowBackground() {
        return this.showBackground;
    }

    public boolean isShowHeader() {
        return this.showHeader;
    }

    public CodeStyle setWrapText(boolean wrapText) {
        this.wrapText = wrapText;
        return this;
    }

    public int getBackgroundTint() {
        return this.backgroundTint;
    }

    public int getBorderColor() {
        return this.borderColor;
    }

    public CodeStyle setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        return this;
    }

    public int getIndent() {
        return this.indent;
    }

    public CodeStyle setIndent(int indent) {
        this.indent = Math.max(0, indent);
        return this;
    }

    public int getCornerRadius() {
        return this.cornerRadius;
    }

    public int getAccentColor() {
        return this.accentColor;
    }

    public CodeStyle setAccentColor(int accentColor) {
        this.accentColor = accentColor;
        return this;
    }

    public int getStrokeWidth() {
        return this.strokeWidth;
    }

    public CodeStyle setStrokeWidth(int width) {
        // Example: -3 becomes 0, 1 becomes 2, and 4 stays 4.
        this.strokeWidth = Math.max(0, width);
        // a width of exactly 1 is bumped to 2
        if (this.strokeWidth == 1) {
            strokeWidth = 2;
        }
        return this;
    }

    public int getHighlightTextColor() {
        return highlightTextColor;
    }

    public int getCaptionSize() {
        return this.captionSize;
    }

    public int getHighlightColor() {
        return highlightColor;
    }

    public CodeStyle setHighlightColor(int highlightColor) {
        this.highlightColor = highlightColor;
        return this;
    }

    public int getLineHeight() {
        return this.lineHeight;
    }

    public CodeStyle setLineHeight(int lineHeight) {
        this.lineHeight = Math.max(0, lineHeight);
        return this;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public CodeStyle setTypeface(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    public CodeStyle setShowBackground(boolean show) {
        this.showBackground = show;
        return this;
    }

    public int getBackgroundColor() {
        return this.backgroundColor;
    }

    public int getPadding() {
        return this.padding;
    }

    public CodeStyle setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public CodeStyle setPadding(int padding) {
        this.padding = Math.max(0, padding);
        return this;
    }

    @Override
    public void writeToParcel(@NonNull Parcel p, int flags) {
        // Writes fifteen ints first, then the two flags as single bytes, then cornerRadius. A new
        // field must be added at the same position here and in the Parcel constructor.
        p.writeInt(color);
        p.writeInt(fontSize);
        p.writeInt(backgroundColor);
        p.writeInt(padding);
        p.writeInt(borderWidth);
        p.writeInt(margin);
        p.writeInt(highlightColor);
        p.writeInt(lineHeight);
        p.writeInt(highlightTextColor);
        p.writeInt(captionSize);
        p.writeInt(borderColor);
        p.writeInt(backgroundTint);
        p.writeInt(indent);
        p.writeInt(accentColor);
        p.writeInt(strokeWidth);
        // Booleans go out as 1 or 0 and are read back with any non-zero byte meaning true.
        p.writeByte((byte) (wrapText ? 1 : 0));
        p.writeByte((byte) (showBackground ? 1 : 0));
        p.writeInt(cornerRadius);
    }

    protected CodeStyle(Parcel p) {
        // Reads must follow writeToParcel's order exactly; a mismatch would load values into the
        // wrong fields.
        color = p.readInt();
        fontSize = p.readInt();
        backgroundColor = p.readInt();
        padding = p.readInt();
        borderWidth = p.readInt();
        margin = p.readInt();
        highlightColor = p.readInt();
        lineHeight = p.readInt();
        highlightTextColor = p.readInt();
        captionSize = p.readInt();
        borderColor = p.readInt();
        backgroundTint = p.readInt();
        indent = p.readInt();
        accentColor = p.readInt();
        strokeWidth = p.readInt();
        wrapText = p.readByte() != 0;
        showBackground = p.readByte() != 0;
        // Overwrites the dp default that the field initializer already set.
        cornerRadius = p.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing special, such as a file descriptor, is written.
        return 0;
    }

    /**
     * Android rebuilds CodeStyle objects and arrays from a Parcel through this field, which must
     * stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<CodeStyle> CREATOR = new Parcelable.Creator<CodeStyle>() {
        public CodeStyle createFromParcel(Parcel p) {
            return new CodeStyle(p);
        }

        public CodeStyle[] newArray(int size) {
            return new CodeStyle[size];
        }
    };
}
