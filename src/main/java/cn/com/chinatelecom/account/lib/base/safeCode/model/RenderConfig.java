/*
 * Holds the colors, radii and flags the renderers read when drawing the gesture panel. Values come
 * either from the field defaults, through the no-argument constructor, or from a styled attribute
 * array. Each attribute falls back to the same default as its field except gestureType, whose
 * field default is 0 but whose attribute fallback is 3. Only getters are exposed, so a config
 * cannot be changed after it is built.
 */
package cn.com.chinatelecom.account.lib.base.safeCode.model;

import android.content.res.TypedArray;
import android.graphics.Color;

import cn.com.chinatelecom.account.R;

/**
 * @ClassName: RenderConfig
 * @Description:渲染配置
 */
public class RenderConfig {
    /**
     * Keeps every field initializer, so all colors are blue except small unselected circles (0,
     * fully transparent as an ARGB int) and errors (red), and gestureType stays 0.
     */
    public RenderConfig() {
    }

    /**
     * 大圆未选中颜色
     */
    private int bigGraphicalColor = Color.BLUE;
    /**
     * 大圆选中颜色
     */
    private int bigSelectGraphicalColor = Color.BLUE;
    /**
     * 小圆未选中颜色
     */
    private int smallGraphicalColor = 0;
    /**
     * 小圆选中颜色
     */
    private int smallSelectGraphicalColor = Color.BLUE;
    /**
     * 画线颜色
     */
    private int lineColor = Color.BLUE;
    /**
     * 箭头颜色
     */
    private int arrowColor = Color.BLUE;
    /**
     * 错误颜色
     */
    private int errorColor = Color.RED;

    private float arrowRadius = 12F;// 箭头半径
    private float bigGraphicalRadius = 50F;// 大圆半径
    private float smallGraphicalRadius = 15F;// 小圆半径
    /**
     * 是否跳过中间点
     */
    private boolean skipMiddlePoint;

    private int needSelectPointNumber = 4;//需要选中的最少点数

    public boolean isSkipMiddlePoint() {
        return skipMiddlePoint;
    }

    /**
     * 行为模式
     */
    private int gestureType;

    public int getBigGraphicalColor() {
        return bigGraphicalColor;
    }

    public int getBigSelectGraphicalColor() {
        return bigSelectGraphicalColor;
    }

    public int getSmallGraphicalColor() {
        return smallGraphicalColor;
    }

    public int getSmallSelectGraphicalColor() {
        return smallSelectGraphicalColor;
    }

    public int getLineColor() {
        return lineColor;
    }

    public float getBigGraphicalRadius() {
        return bigGraphicalRadius;
    }

    public float getSmallGraphicalRadius() {
        return smallGraphicalRadius;
    }

    public float getArrowRadius() {
        return arrowRadius;
    }

    public int getArrowColor() {
        return arrowColor;
    }

    public int getNeedSelectPointNumber() {
        return needSelectPointNumber;
    }

    public int getErrorColor() {
        return errorColor;
    }

    public int getGestureType() {
        return gestureType;
    }

    /**
     * Reads each GestureView attribute from the array, using the field default when the attribute
     * is absent, and then recycles the array; the caller must not touch the array after this
     * constructor returns.
     */
    public RenderConfig(TypedArray a) {

        bigGraphicalColor = a.getColor(
                R.styleable.GestureView_bigGraphicalColor, Color.BLUE);
        bigSelectGraphicalColor = a.getColor(
                R.styleable.GestureView_bigSelectGraphicalColor, Color.BLUE);
        smallGraphicalColor = a.getColor(
                R.styleable.GestureView_smallGraphicalColor, 0);
        smallSelectGraphicalColor = a.getColor(
                R.styleable.GestureView_smallSelectGraphicalColor, Color.BLUE);
        errorColor = a.getColor(R.styleable.GestureView_errorColor, Color.RED);

        arrowIsNeed = a.getBoolean(R.styleable.GestureView_arrowIsNeed, true);
        skipMiddlePoint = a
                .getBoolean(R.styleable.GestureView_isSkipMiddlePoint, false);
        lineColor = a.getColor(R.styleable.GestureView_lineColor, Color.BLUE);
        // getDimension converts a set attribute to pixels for the current display, but the 12, 50
        // and 15 fallbacks are returned as raw pixel values without scaling.
        arrowRadius = a.getDimension(R.styleable.GestureView_arrowRadius, 12F);
        bigGraphicalRadius = a.getDimension(
                R.styleable.GestureView_bigGraphicalRadius, 50F);
        smallGraphicalRadius = a.getDimension(
                R.styleable.GestureView_smallGraphicalRadius, 15F);
        arrowColor = a.getColor(R.styleable.GestureView_arrowColor, Color.BLUE);
        needSelectPointNumber = a.getInteger(R.styleable.GestureView_needSelectPointNumber, 4);
        gestureType = a.getInteger(R.styleable.GestureView_gestureType, 3);
        a.recycle();
    }

    /**
     * 是否绘制点与点之间的箭头指向
     */
    private boolean arrowIsNeed;
}
