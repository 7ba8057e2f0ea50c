/*
 * Overlays the camera preview with a square viewfinder centred in the view, handing all drawing to
 * a CompositeRenderer. onSizeChanged computes the framing rect and clears the validity flag, so
 * onDraw recomputes and checks it before drawing. After each draw, onDraw schedules a delayed
 * invalidate of just the framing area, so the frame keeps redrawing. Attaching and becoming
 * visible reset the renderer and redraw; detaching resets and then releases it.
 */
package com.evtanix.legaladvice.scan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.legaladvice.log.RouterLogger;
import com.evtanix.legaladvice.scan.renderer.CompositeRenderer;

import com.google.zxing.ResultPointCallback;

import kotlin.ranges.RangesKt;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside of it, as well as the laser scanner animation and result points.
 */
public final class DecodeViewfinderView extends View {

  private final CompositeRenderer painter = new CompositeRenderer(
    0x60000000, // 遮罩颜色
    0xFF3399FF, // 边角线颜色
    0x30ffffff, // 镭射线颜色
    0xFF3399FF
  );
  /**
   * False until onDraw has produced a non-empty rect; onSizeChanged sets it back to false.
   */
  private boolean hasFramingRect;
  private RectF framingRect = new RectF();

  // 重绘间隔
  private long redrawDelay = 10; // ms

  /**
   * Result points reach the renderer as a listener; the view does not use the callback itself.
   */
  public void setResultPointCallback(ResultPointCallback callback) {
    painter.addListener(callback);
  }

  public DecodeViewfinderView(Context context) {
    this(context, null, 0);
  }

  // This constructor is used when the class is built from an XML resource.
  public DecodeViewfinderView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public DecodeViewfinderView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * The square side is 60% of the shorter dimension, truncated to int. For 1080x1920 the side is
   * 648, giving left 216, top 636, right 864 and bottom 1284. A zero dimension gives an empty
   * rect.
   */
  public RectF computeFramingRect(int width, int height) {
    float baseSize = RangesKt.coerceAtMost(width, height);
    int defaultSize = (int) (baseSize * 0.6f);
    float leftOffset = (width - defaultSize) / 2.0F;
    float topOffset = (height - defaultSize) / 2.0F;
    return new RectF(leftOffset, topOffset, leftOffset + defaultSize, topOffset + defaultSize);
  }

  /**
   * 检查RectF是否为空
   */
  private boolean isEmptyRect(RectF rect) {
    // A null rect counts as empty, so onDraw recomputes it.
    if (rect == null) return true;
    return rect.isEmpty();
  }

  /**
   * 触发重新绘制
   */
  public void redraw() {
    invalidate();
  }

  /**
   * 当View附加到窗口时，强制重绘
   */
  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // 重置绘制状态
    painter.resetAll();
    // 强制重绘
    invalidate();
    RouterLogger.getInstance().debug("DecodeViewfinderView", "View attached to window, forcing redraw");
  }

  /**
   * 当View从窗口移除时，释放资源
   */
  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    RouterLogger.getInstance().debug("DecodeViewfinderView", "Detaching from window, cleaning up resources");
    // The renderer is reset before it is released.
    painter.resetAll();
    painter.release();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    
    // 检查framingRect是否有效，如果无效则重新计算
    if (!hasFramingRect || isEmptyRect(framingRect)) {
      // The rect is computed from the current width and height.
      framingRect = computeFramingRect(getWidth(), getHeight());
      if (isEmptyRect(framingRect)) {
        RouterLogger.getInstance().warn("DecodeViewfinderView", "Cannot draw viewfinder: invalid framing rect even after calculation");
        // Returning here also skips the delayed invalidate, so the redraw loop pauses until
        // something else invalidates the view.
        return; // 仍然无效，跳过绘制
      }
      hasFramingRect = true;
      RouterLogger.getInstance().debug("DecodeViewfinderView", "Recalculated framing rect: " + framingRect);
    }
    
    // 绘制各个元素
    painter.draw(canvas, framingRect, getWidth(), getHeight());
    
    // 按固定间隔重绘取景框区域
    postInvalidateDelayed(redrawDelay,
      (int) framingRect.left,
      (int) framingRect.top,
      (int) framingRect.right,
      (int) framingRect.bottom);
  }
  
  /**
   * 尺寸变化时重新计算framingRect
   */
  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    RouterLogger.getInstance().debug("DecodeViewfinderView", "Size changed: " + oldw + "x" + oldh + 
               " -> " + w + "x" + h);
    
    // 重置渲染器状态
    painter.onSizeChanged();
    
    // 重新计算framingRect
    hasFramingRect = false;
    // Because hasFramingRect is false, the next onDraw recomputes this rect before using it.
    framingRect = computeFramingRect(w, h);
  }
  
  /**
   * 可见性变化时处理
   */
  @Override
  protected void onVisibilityChanged(View changedView, int visibility) {
    super.onVisibilityChanged(changedView, visibility);
    // Only VISIBLE triggers a reset; the other visibility states change nothing.
    if (visibility == VISIBLE) {
      // 当View变为可见时，强制重绘
      painter.resetAll();
      invalidate();
      RouterLogger.getInstance().debug("DecodeViewfinderView", "View became visible, forcing redraw");
    }
  }

}
