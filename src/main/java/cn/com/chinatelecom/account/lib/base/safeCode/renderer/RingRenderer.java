/*
 * Draws the large outlined rings of the gesture grid. drawList outlines every given point in the
 * unselected big-circle color with a 4-pixel stroke. drawMap outlines only the recorded points, in
 * a color picked from the status code. Both draw at the configured big radius.
 */
package cn.com.chinatelecom.account.lib.base.safeCode.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.com.chinatelecom.account.lib.base.safeCode.render.Renderer;
import cn.com.chinatelecom.account.lib.base.safeCode.model.GesturePoint;
import cn.com.chinatelecom.account.lib.base.safeCode.model.RenderConfig;

/**
 * @ClassName: RingRenderer
 * @Description: 大圆渲染模式
 *
 */
public class RingRenderer implements Renderer {

    @Override
    public void drawList(Paint pPaint, Canvas pCanvas, List<GesturePoint> pPointList, RenderConfig pRenderConfig) {

        // Setup runs only for a non-empty list; an empty list changes neither the paint nor the
        // canvas.
        if (0 != pPointList.size()) {
            // 进行大圆的绘制
            pPaint.setColor(pRenderConfig.getBigGraphicalColor());// 设置绘制颜色
            pPaint.setStyle(Paint.Style.STROKE);// 设置画笔模式为空心
            pPaint.setStrokeWidth(4);
        }
        for (GesturePoint gesturePoint : pPointList) {
            pCanvas.drawCircle(gesturePoint.getX(), gesturePoint.getY(), pRenderConfig.getBigGraphicalRadius(), pPaint);
        }

    }

    @Override
    public void drawMap(Paint pPaint, Canvas pCanvas,
                        LinkedHashMap<Integer, GesturePoint> pPointList, RenderConfig pRenderConfig, int status) {

        // 进行大圆的绘制
        boolean isOk = true;
        // drawMap sets no stroke width, so its rings use whatever width the paint already carries,
        // such as the 4 set by drawList.
        for (Map.Entry<Integer, GesturePoint> entry : pPointList.entrySet()) {
            GesturePoint gesturePoint = entry.getValue();

            // 进行大圆的绘制，并设置颜色
            if (isOk) {
                applyRingColor(pPaint, pRenderConfig, status);
                pPaint.setStyle(Paint.Style.STROKE);// 设置画笔模式为空心
                isOk = false;
            }
            pCanvas.drawCircle(gesturePoint.getX(), gesturePoint.getY(), pRenderConfig.getBigGraphicalRadius(), pPaint);
        }
    }

    /**
     * 进行大圆画笔颜色设置
     *
     * @param paint        传入的画笔
     * @param renderConfig 渲染配置
     * @param status       实时状态信息
     */
    private void applyRingColor(Paint paint, RenderConfig renderConfig, int status) {
        // Status -1 yields the error color and 1 or 2 the selected big-circle color; other codes
        // keep the paint's existing color.
        switch (status) {
            case -1:
                paint.setColor(renderConfig.getErrorColor());// 设置错误颜色
                break;
            case 1:
                paint.setColor(renderConfig.getBigSelectGraphicalColor());//设置大圆选中颜色
                break;
            case 2:
                paint.setColor(renderConfig.getBigSelectGraphicalColor());//设置大圆选中颜色
                break;
            default:
                break;
        }
    }
}
