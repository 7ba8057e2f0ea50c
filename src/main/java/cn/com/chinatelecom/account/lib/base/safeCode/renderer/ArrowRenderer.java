/*
 * Draws filled arrowheads between consecutive selected points. drawMap copies the map's values, in
 * insertion order, into a reused list so they can be read by position. For each point except the
 * last, it finds the triangles whose type equals the next point's index and fills each one as a
 * closed three-vertex path. The paint color follows the status code, and the style is forced to
 * fill before each triangle.
 */
package cn.com.chinatelecom.account.lib.base.safeCode.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

import cn.com.chinatelecom.account.lib.base.safeCode.render.Renderer;
import cn.com.chinatelecom.account.lib.base.safeCode.model.GesturePoint;
import cn.com.chinatelecom.account.lib.base.safeCode.model.RenderConfig;
import cn.com.chinatelecom.account.lib.base.safeCode.model.Triangle;

/**
 * @ClassName: ArrowRenderer
 * @Description: 箭头渲染模式
 *
 */
public class ArrowRenderer implements Renderer {
    /**
     * Scratch list reused across drawMap calls; it is cleared at the start of each call so points
     * from an earlier gesture never leak into the current one.
     */
    private List<GesturePoint> points = new ArrayList<>();

    @Override
    public void drawMap(Paint pPaint, Canvas pCanvas,
                        LinkedHashMap<Integer, GesturePoint> pPointList, RenderConfig pRenderConfig, int status) {

        // 画箭头
        Collection<GesturePoint> collection = pPointList.values();
        points.clear();
        points.addAll(collection);
        // Walks the pairs (i, i+1): with points indexed 0, 4, 8 the pairs are 0→4 and 4→8, while
        // an empty or single-entry map runs no iterations.
        for (int i = 0; i < collection.size() - 1; i++) {
            GesturePoint gesturePoint = points.get(i);
            int nextIndex = points.get(i + 1).getIndex();
            List<Triangle> triangleList = gesturePoint.getTriangles();
            for (Triangle triangle : triangleList) {
                if (triangle.getType() == nextIndex) {//当前点的三角形指定下个点。
                    // 进行设置画笔属性
                    applyArrowColor(pPaint, pRenderConfig, status);
                    pPaint.setStyle(Paint.Style.FILL);// 画线模式为填充模式
                    // 绘制路径
                    Path path = new Path();
                    // All three vertices are dereferenced here, so a matching triangle needs
                    // first, second and third set before drawing.
                    path.moveTo(triangle.getFirst().getX(), triangle.getFirst().getY());
                    path.lineTo(triangle.getSecond().getX(), triangle.getSecond().getY());
                    path.lineTo(triangle.getThird().getX(), triangle.getThird().getY());
                    path.close();// 闭合点
                    pCanvas.drawPath(path, pPaint);

                }
            }
        }
    }

    /**
     * 进行箭头的画笔颜色设置（根据实时状态选择相应颜色）
     */
    private void applyArrowColor(Paint paint, RenderConfig renderConfig, int status) {
        // Status -1 selects the error color and 1 or 2 the arrow color; any other value leaves the
        // paint's current color in place.
        switch (status) {
            case -1:
                paint.setColor(renderConfig.getErrorColor());// 设置错误颜色
                break;
            case 1:
                paint.setColor(renderConfig.getArrowColor());// 设置箭头颜色
                break;
            case 2:
                paint.setColor(renderConfig.getArrowColor());// 设置箭头颜色
                break;
            default:
                break;
        }

    }

    @Override
    public void drawList(Paint pPaint, Canvas pCanvas, List<GesturePoint> pPointList, RenderConfig pRenderConfig) {

    }


}
