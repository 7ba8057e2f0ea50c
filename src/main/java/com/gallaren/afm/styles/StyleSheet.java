/*
 * Gathers one style of each kind a renderer reads (header font, cell fill, text, table, code, box,
 * divider, button, badge, block, and heading levels), plus two Integer-keyed maps for per-item
 * button and badge styles. The constructor gives every field a default built from each type's
 * create() or of(), and createDefault then replaces most of them with sizes that ColorParser
 * parses and with fixed colors. Setters return this for chaining, and heading levels are
 * copy-on-write over the shared LevelStyle.LEVELS array.
 */
package com.gallaren.afm.styles;

import android.graphics.Typeface;

import com.gallaren.afm.utils.ColorParser;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StyleSheet {
    private CellStyle fillStyle;
    private FontStyle headerStyle;
    private TextStyle textStyle;
    private TableStyle tableStyle;
    /**
     * Starts as the shared LevelStyle.LEVELS array and is replaced by a private copy the first
     * time setLevelStyle accepts a position.
     */
    private LevelStyle[] levelStyles;
    /**
     * Filled only through the map that getItemStyles returns; as a ConcurrentHashMap it rejects
     * null keys and null values.
     */
    private Map<Integer, ButtonStyle> itemStyles;
    private ButtonStyle buttonStyle;
    /**
     * Filled only through getBadgeStyles, with the same null rules as the item style map.
     */
    private Map<Integer, ParagraphStyle> badgeStyles;
    private ParagraphStyle badgeStyle;
    private BoxStyle boxStyle;
    private BlockStyle shadowStyle;
    private CodeStyle codeStyle;

    private DividerStyle dividerStyle;

    /**
     * Starts from the constructor's defaults and replaces every style field except the two maps.
     * Each size goes through ColorParser.parseSize with a px or rpx string, so the pixel values
     * depend on how that parser converts each unit. All six level slots are set, so the first
     * setLevelStyle call copies LEVELS and the later five write into that copy.
     */
    public static StyleSheet createDefault() {
        StyleSheet styleSheet = new StyleSheet();
        // Each setter returns this sheet, so the chain changes styleSheet in place. Compared with
        // LEVELS, level 0 gets factor 1.4 and level 1 gets 1.3, and levels 3 to 5 get their own
        // factor-1 objects in place of the shared DEFAULT; every level also gets the max width and
        // margin parsed from "20px" and "4px".
        styleSheet.setHeaderStyle(FontStyle.create().setTextSize(ColorParser.parseSize("32rpx"))
                .setTextColor(0xff333333)
                .setLineSpacing(ColorParser.parseSize("52rpx"))
                .setMaxWidth(ColorParser.parseSize("20rpx")))
                .setFillStyle(CellStyle.of(ColorParser.parseSize("0.5px"), 0xffe2e5f3, ColorParser.parseSize("16px"), ColorParser.parseSize("6px")))
                .setTextStyle(TextStyle.create().setWrap(false).setGravity(0xff1296db))
                .setButtonStyle(ButtonStyle.create().setPaddingLeft(ColorParser.parseSize("1px")).setEnabled(true).setPaddingRight(ColorParser.parseSize("5px")))
                .setBadgeStyle(ParagraphStyle.create().setLeftIndent(ColorParser.parseSize("1px")).setLineLimit(ColorParser.parseSize("8px"))
                        .setTheme(new BorderStyle().setColor(0xff13113e).setGravity(0).setRadius(ColorParser.parseSize("5px"))))
                .setBoxStyle(BoxStyle.of(0xff999999, 0x141f3b63).setDashed(true).setSpread(ColorParser.parseSize("32rpx")).setRadius(ColorParser.parseSize("20rpx")))
                .setShadowStyle(BlockStyle.create().setLeftMargin(0xffeeeeee).setListDepth(0xff999999).setLineSpacing(ColorParser.parseSize("4px"))
                        .setColor(ColorParser.parseSize("2px")).setIndentWidth(ColorParser.parseSize("40rpx")))
                .setTableStyle(TableStyle.create()
                        .setTextSize(ColorParser.parseSize("24rpx"))
                        .setTextColor(0xff333333)
                        .setSecondaryTextColor(0xff999999)
                        .setHeaderBackgroundColor(0xffedeff3)
                        .setHeaderHeight(ColorParser.parseSize("32rpx"))
                        .setStripeColor(0xfff6f7f9)
                        .setCellPadding(ColorParser.parseSize("28rpx"))
                        .setHeaderTextSize(ColorParser.parseSize("24rpx"))
                        .setBackgroundColor(0xffffffff)
                        .setCornerRadius(ColorParser.parseSize("6px"))
                        .setPadding(ColorParser.parseSize("28rpx"))
                        .setShowBorder(true)
                        .setBorderColor(0xffdedede)
                        .setBorderWidth(ColorParser.parseSize("1rpx")))
                .setCodeStyle(CodeStyle.create()
                        .setColor(0xff2980b9)
                        .setFontSize(ColorParser.parseSize("30rpx"))
                        .setBackgroundColor(0x1e1f3b63)
                        .setPadding(ColorParser.parseSize("8rpx"))
                        .setMargin(ColorParser.parseSize("4rpx"))
                        .setBorderWidth(ColorParser.parseSize("3rpx"))
                        .setHighlightColor(0xff333333)
                        .setLineHeight(ColorParser.parseSize("26rpx"))
                        .setBorderColor(0xff999999)
                        .setIndent(ColorParser.parseSize("26rpx"))
                        .setAccentColor(0xffdedede)
                        .setStrokeWidth(ColorParser.parseSize("1rpx"))
                        .setWrapText(true)
                        .setShowBackground(true)
                        .setTypeface(Typeface.MONOSPACE))
                .setDividerStyle(DividerStyle.of(ColorParser.parseSize("12rpx"), 0x7a1677ff))
                .setLevelStyle(0, LevelStyle.of(1.4f).setMaxWidth(ColorParser.parseSize("20px")).setMargin(ColorParser.parseSize("4px")))
                .setLevelStyle(1, LevelStyle.of(1.3f).setMaxWidth(ColorParser.parseSize("20px")).setMargin(ColorParser.parseSize("4px")))
                .setLevelStyle(2, LevelStyle.of(1.1f).setMaxWidth(ColorParser.parseSize("20px")).setMargin(ColorParser.parseSize("4px")))
                .setLevelStyle(3, LevelStyle.of(1f).setMaxWidth(ColorParser.parseSize("20px")).setMargin(ColorParser.parseSize("4px")))
                .setLevelStyle(4, LevelStyle.of(1f).setMaxWidth(ColorParser.parseSize("20px")).setMargin(ColorParser.parseSize("4px")))
                .setLevelStyle(5, LevelStyle.of(1f).setMaxWidth(ColorParser.parseSize("20px")).setMargin(ColorParser.parseSize("4px")));

        return styleSheet;
    }

    /**
     * Level styles point at the shared LevelStyle.LEVELS array and are copied only when
     * setLevelStyle first changes a slot; each other field gets a fresh default object.
     */
    public StyleSheet() {
        headerStyle = FontStyle.create();
        fillStyle = CellStyle.create();
        textStyle = TextStyle.create();
        tableStyle = TableStyle.create();
        levelStyles = LevelStyle.LEVELS;
        // ConcurrentHashMap allows reads and puts from several threads without outside locking.
        itemStyles = new ConcurrentHashMap<>();
        buttonStyle = ButtonStyle.create();
        badgeStyles = new ConcurrentHashMap<>();
        badgeStyle = ParagraphStyle.create();
        boxStyle = BoxStyle.create();
        shadowStyle = BlockStyle.create();
        codeStyle = CodeStyle.create();
        // The divider width is set from "6rpx" here, replacing the dpToPx(6f) width that
        // DividerStyle sets by itself; 0x7a1677ff equals DividerStyle's own default color.
        dividerStyle = DividerStyle.of(ColorParser.parseSize("6rpx"), 0x7a1677ff);
    }

    public StyleSheet setBadgeStyle(ParagraphStyle badgeStyle) {
        this.badgeStyle = badgeStyle;
        return this;
    }

    public BlockStyle getShadowStyle() {
        return shadowStyle;
    }

    public StyleSheet setShadowStyle(BlockStyle shadowStyle) {
        this.shadowStyle = shadowStyle;
        return this;
    }

    public CodeStyle getCodeStyle() {
        return codeStyle;
    }

    public StyleSheet setCodeStyle(CodeStyle codeStyle) {
        this.codeStyle = codeStyle;
        return this;
    }

    public StyleSheet setBoxStyle(BoxStyle boxStyle) {
        this.boxStyle = boxStyle;
        return this;
    }

    public ParagraphStyle getBadgeStyle() {
        return badgeStyle;
    }

    public ButtonStyle getButtonStyle() {
        return buttonStyle;
    }

    /**
     * Returns the live map rather than a copy, so entries put into it belong to this sheet.
     */
    public Map<Integer, ParagraphStyle> getBadgeStyles() {
        return badgeStyles;
    }

    public BoxStyle getBoxStyle() {
        return boxStyle;
    }

    /**
     * Also the live map; callers add item styles through it.
     */
    public Map<Integer, ButtonStyle> getItemStyles() {
        return itemStyles;
    }

    public CellStyle getFillStyle() {
        return fillStyle;
    }

    public StyleSheet setFillStyle(CellStyle fillStyle) {
        this.fillStyle = fillStyle;
        return this;
    }

    public TextStyle getTextStyle() {
        return textStyle;
    }

    public StyleSheet setTextStyle(TextStyle textStyle) {
        this.textStyle = textStyle;
        return this;
    }

    public StyleSheet setHeaderStyle(FontStyle headerStyle) {
        this.headerStyle = headerStyle;
        return this;
    }

    public FontStyle getHeaderStyle() {
        return headerStyle;
    }

    public StyleSheet setButtonStyle(ButtonStyle buttonStyle) {
        this.buttonStyle = buttonStyle;
        return this;
    }

    /**
     * A position outside 0 to length - 1 is ignored and the sheet comes back unchanged, so with
     * six slots setLevelStyle(6, x) and setLevelStyle(-1, x) do nothing.
     */
    public StyleSheet setLevelStyle(int position, LevelStyle levelStyle) {
        if (position >= 0 && position < levelStyles.length) {
            // copy the shared defaults before the first change
            if (levelStyles == LevelStyle.LEVELS) {
                // The new array has six slots set to DEFAULT and then filled from LEVELS, so the
                // 1.3, 1.2 and 1.1 factors of LEVELS are carried into the copy. A position of 6 or
                // more is ignored by the check above.
                levelStyles = new LevelStyle[6];
                Arrays.fill(levelStyles, LevelStyle.DEFAULT);
                System.arraycopy(LevelStyle.LEVELS, 0, levelStyles, 0, Math.min(6, LevelStyle.LEVELS.length));
            }
            // Writes into the private copy, so LevelStyle.LEVELS and the sheets that still use it
            // keep their entries.
            levelStyles[position] = levelStyle;
        }
        return this;
    }

    public StyleSheet setTableStyle(TableStyle tableStyle) {
        this.tableStyle = tableStyle;
        return this;
    }

    public TableStyle getTableStyle() {
        return tableStyle;
    }

    /**
     * Returns the array itself; before any setLevelStyle call this is LevelStyle.LEVELS, so
     * writing into it changes the levels of every sheet that has not copied yet.
     */
    public LevelStyle[] getLevelStyles() {
        return levelStyles;
    }

    public StyleSheet setDividerStyle(DividerStyle dividerStyle) {
        this.dividerStyle = dividerStyle;
        return this;
    }

    public DividerStyle getDividerStyle() {
        return dividerStyle;
    }
}
