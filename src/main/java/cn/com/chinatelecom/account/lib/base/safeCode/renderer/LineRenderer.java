/*
 * Draws straight segments joining the recorded points in the map's insertion order, colored by the
 * status code. drawMap holds the previous point and, from the second entry on, draws a segment
 * from it to the current one, so n points yield n - 1 lines.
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
 * @ClassName: LineRenderer
 * @Description: 画线渲染模式
 *
 */
public class LineRenderer implements Renderer {

    @Override
    public void drawMap(Paint pPaint, Canvas pCanvas,
                        LinkedHashMap<Integer, GesturePoint> pPointList, RenderConfig pRenderConfig, int status) {

        // 存放前一个点
        GesturePoint beforePointF = null;
        GesturePoint afterPointF;
        boolean isOk = true;
        // Example: with entries A, B and C, A is only stored, then A→B and B→C are drawn; a single
        // entry or an empty map draws no line and leaves the paint untouched.
        for (Map.Entry<Integer, GesturePoint> entry : pPointList.entrySet()) {
            // 遍历取出记录点
            if (null == beforePointF) {
                beforePointF = entry.getValue();
            } else {
                afterPointF = entry.getValue();

                // Paint setup happens once, just before the first segment, so all segments share
                // one color.
                if (isOk) {
                    // 首次画线前设置画笔
                    pPaint.setStyle(Paint.Style.FILL);// 画线模式为填充模式
                    // 根据实时状态设置线的颜色
                    applyLineColor(pPaint, pRenderConfig, status);
                    isOk = false;
                }

                // 进行划线，参数依次为（起点x，y，终点x，y，画笔）
                pCanvas.drawLine(beforePointF.getX(), beforePointF.getY(), afterPointF.getX(), afterPointF.getY(),
                        pPaint);
                // Advancing the previous point makes the segments form one connected chain instead
                // of all starting at the first point.
                beforePointF = afterPointF;
            }
        }

    }

    /**
     * 进行线的画笔颜色设置
     *
     * @param paint        传入画笔
     * @param renderConfig 渲染配置
     * @param status       实时状态信息
     */
    private void applyLineColor(Paint paint, RenderConfig renderConfig, int status) {
        switch (status) {
            case -1:
                paint.setColor(renderConfig.getErrorColor());// 设置错误颜色
                break;
            case 1:
                paint.setColor(renderConfig.getLineColor());// 设置连线颜色
                break;
            case 2:
                paint.setColor(renderConfig.getLineColor());// 设置连线颜色
                break;
            default:
                break;
        }
    }

    @Override
    public void drawList(Paint pPaint, Canvas pCanvas, List<GesturePoint> pPointList, RenderConfig pRenderConfig) {

    }
}
