/*
 * Draws the small inner circles of the gesture grid. drawList paints every given point in the
 * unselected small-circle color. drawMap paints only the recorded points, in a color chosen from
 * the status code. Both draw filled circles at the configured small radius.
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
 * @ClassName: DotRenderer
 * @Description: 小圆渲染模式
 *
 */
public class DotRenderer implements Renderer {

    @Override
    public void drawList(Paint pPaint, Canvas pCanvas, List<GesturePoint> pPointList, RenderConfig pRenderConfig) {

        // The paint is configured only when there is something to draw, so an empty list leaves
        // the caller's paint unchanged.
        if (0 != pPointList.size()) {
            // 进行小圆的绘制
            pPaint.setColor(pRenderConfig.getSmallGraphicalColor());// 设置画笔颜色
            pPaint.setStyle(Paint.Style.FILL);// 设置画笔模式为填充
            pPaint.setStrokeWidth(4);
        }
        for (GesturePoint gesturePoint : pPointList) {
            pCanvas.drawCircle(gesturePoint.getX(), gesturePoint.getY(), pRenderConfig.getSmallGraphicalRadius(), pPaint);
        }

    }

    @Override
    public void drawMap(Paint pPaint, Canvas pCanvas,
                        LinkedHashMap<Integer, GesturePoint> pPointList, RenderConfig pRenderConfig, int status) {


        // 进行小圆的绘制
        boolean isOk = true;
        // Color and style are set once, before the first circle; an empty map draws nothing and
        // leaves the paint as it was.
        for (Map.Entry<Integer, GesturePoint> entry : pPointList.entrySet()) {
            GesturePoint gesturePoint = entry.getValue();
            if (isOk) {
                applyDotColor(pPaint, pRenderConfig, status);
                pPaint.setStyle(Paint.Style.FILL);// 设置画笔模式为填充模式
                isOk = false;
            }
            pCanvas.drawCircle(gesturePoint.getX(), gesturePoint.getY(), pRenderConfig.getSmallGraphicalRadius(), pPaint);
        }
    }

    /**
     * 进行小圆画笔颜色设置
     *
     * @param paint        传入画笔
     * @param renderConfig 渲染配置
     * @param status       实时状态信息
     */
    private void applyDotColor(Paint paint, RenderConfig renderConfig, int status) {
        // Status -1 gives the error color and 1 or 2 the selected small-circle color; other values
        // keep whatever color the paint already had, for example from an earlier drawList call.
        switch (status) {
            case -1:
                paint.setColor(renderConfig.getErrorColor());// 设置错误颜色
                break;
            case 1:
                paint.setColor(renderConfig.getSmallSelectGraphicalColor());// 设置小圆选中颜色
                break;
            case 2:
                paint.setColor(renderConfig.getSmallSelectGraphicalColor());// 设置小圆选中颜色
                break;
            default:
                break;
        }
    }
}
