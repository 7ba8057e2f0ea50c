package com.gallaren.afm.styles;

/**
 * Table sizes and colours with chained setters.
 */
public class TableStyle {
    private int textSize;
    private int textColor;
    private int secondaryTextColor;
    private int headerBackgroundColor;
    private int headerHeight;
    private int stripeColor;
    private int cellPadding;
    private int headerTextSize;
    private int backgroundColor;
    private int cornerRadius;
    private int padding;
    private boolean showBorder;
    private int borderColor;
    private int borderWidth;

    public static TableStyle create() {
        return new TableStyle();
    }

    public TableStyle setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    public TableStyle setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public TableStyle setSecondaryTextColor(int secondaryTextColor) {
        this.secondaryTextColor = secondaryTextColor;
        return this;
    }

    public TableStyle setHeaderBackgroundColor(int headerBackgroundColor) {
        this.headerBackgroundColor = headerBackgroundColor;
        return this;
    }

    public TableStyle setHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;
        return this;
    }

    public TableStyle setStripeColor(int stripeColor) {
        this.stripeColor = stripeColor;
        return this;
    }

    public TableStyle setCellPadding(int cellPadding) {
        this.cellPadding = cellPadding;
        return this;
    }

    public TableStyle setHeaderTextSize(int headerTextSize) {
        this.headerTextSize = headerTextSize;
        return this;
    }

    public TableStyle setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public TableStyle setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    public TableStyle setPadding(int padding) {
        this.padding = padding;
        return this;
    }

    public TableStyle setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        return this;
    }

    public TableStyle setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        return this;
    }

    public TableStyle setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        return this;
    }
}
