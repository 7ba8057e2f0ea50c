/*
 * Draws a horizontal row of small rounded bars, one per page, where the selected bar gets its own
 * color and width. setCount rebuilds the child views and setSelected restyles them around a new
 * index. Each style setter stores its value and then restyles the existing dots through
 * refreshDots. Every dot is styled by styleDot, which gives it new layout params and a new
 * GradientDrawable built from the current fields, so a field change shows only once that restyle
 * runs.
 */
package com.evtanix.legaladvice.widget.banner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 指示点
 */
public final class DotIndicator extends LinearLayout {
    private int selectedColor = 0xFFFFFFFF;

    private int unselectedColor = 0x66FFFFFF;

    /**
     * Field initializers run after the LinearLayout constructor has returned, so getResources()
     * inside dpToPx works here; all sizes are kept in pixels from here on.
     */
    private int selectedWidth = dpToPx(8);

    private int unselectedWidth = dpToPx(6);

    private int height = dpToPx(6);

    private int spacing = dpToPx(6);

    /**
     * Zero by default, which gives square corners; createDotDrawable reads values from 0 to 1 as a
     * ratio of the dot width.
     */
    private float cornerRadius;

    private int count;

    /**
     * Index that refreshDots styles as selected whenever a style setter changes a value.
     */
    private int selectedIndex;

    /**
     * Holds the same views as the children, in the same order, so a position in this list equals
     * the dot index.
     */
    private final List<View> dots = new ArrayList<>();

    public DotIndicator(Context context) {
        this(context, null, 0);
    }

    public DotIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        applyCount(attrs);
    }

    /**
     * 设置点总数
     *
     * @param count 点 count
     */
    public void setCount(int count) {
        // Old dots are dropped and new plain views are built, and index 0 is styled as selected; a
        // count of zero or less leaves the row empty.
        this.count = count;
        removeAllViews();
        dots.clear();
        for (int index = 0; index < count; index++) {
            View dot = new View(getContext());
            addView(dot);
            dots.add(dot);
            styleDot(dot, index == 0);
        }
    }

    /**
     * 选中索引
     *
     * @param index 索引
     */
    public void setSelected(int index) {
        // Out-of-range indices, including any index while count is 0, are ignored and leave the
        // current styling unchanged.
        if (index < 0 || index >= count) {
            return;
        }
        selectedIndex = index;
        int currentIndex = 0;
        for (View dot : dots) {
            styleDot(dot, currentIndex == index);
            currentIndex++;
        }
    }

    /**
     * 设置选中时颜色
     *
     * @param value 值
     */
    public void setSelectedColor(int value) {
        // An equal value returns early, so the dots' params and drawables are not rebuilt for
        // nothing.
        if (selectedColor == value) return;
        selectedColor = value;
        refreshDots();
    }

    /**
     * 设置未选中颜色
     *
     * @param value 值
     */
    public void setUnselectedColor(int value) {
        if (unselectedColor == value) return;
        unselectedColor = value;
        refreshDots();
    }

    /**
     * 设置选中时宽度
     *
     * @param value 值
     */
    public void setSelectedWidth(int value) {
        if (selectedWidth == value) return;
        selectedWidth = value;
        refreshDots();
    }

    /**
     * 设置未选中宽度
     *
     * @param value 值
     */
    public void setUnselectedWidth(int value) {
        if (unselectedWidth == value) return;
        unselectedWidth = value;
        refreshDots();
    }

    /**
     * 设置高度
     *
     * @param value 值
     */
    public void setHeight(int value) {
        if (height == value) return;
        height = value;
        refreshDots();
    }

    /**
     * 设置间距
     *
     * @param value 值
     */
    public void setSpacing(int value) {
        if (spacing == value) return;
        spacing = value;
        refreshDots();
    }

    /**
     * 设置圆角
     *
     * @param value 值
     */
    public void setCornerRadius(float value) {
        if (cornerRadius == value) return;
        cornerRadius = value;
        refreshDots();
    }

    private void refreshDots() {
        if (dots.isEmpty()) return;
        int currentIndex = 0;
        for (View dot : dots) {
            styleDot(dot, currentIndex == selectedIndex);
            currentIndex++;
        }
    }

    private void styleDot(View dot, boolean selected) {
        int color = selected ? selectedColor : unselectedColor;
        int width = selected ? selectedWidth : unselectedWidth;
        // Width and height are pixel sizes, and every dot, the last one included, gets the spacing
        // as its end margin.
        LayoutParams layoutParams = new LayoutParams(width, height);
        layoutParams.setMarginEnd(spacing);
        dot.setLayoutParams(layoutParams);
        // A new drawable is made per call, so each dot's radius can follow its own width.
        dot.setBackground(createDotDrawable(width, color));
    }

    private void applyCount(AttributeSet attrs) {
        if (attrs == null) return;
        if (count > 0) {
            setCount(count);
        }
    }

    private Drawable createDotDrawable(int width, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        // A radius from 0 to 1 is taken as a ratio of the width: 0.5 on a 16px dot gives 8px.
        // Values above 1 are used as pixels, so a pixel radius of 1 or less is scaled as well.
        float radius = cornerRadius;
        // 0~1 之间的值视为相对宽度的比例
        if (radius >= 0f && radius <= 1f) {
            radius = radius * width;
        }
        drawable.setCornerRadius(radius);
        return drawable;
    }

    private int dpToPx(int dp) {
        // The cast truncates toward zero: 6dp at density 2.625 is 15.75px, which gives 15.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
