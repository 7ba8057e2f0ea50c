package cn.com.chinatelecom.account.lib.base.safeCode.render;

import android.graphics.Canvas;
import android.graphics.Paint;

import cn.com.chinatelecom.account.lib.base.safeCode.model.GesturePoint;
import cn.com.chinatelecom.account.lib.base.safeCode.model.RenderConfig;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * @ClassName: Renderer
 * @Description: 渲染器
 */
public interface Renderer {

    /**
     * 进行绘制图形
     *
     * @param pPaint        画笔
     * @param pCanvas       画布
     * @param pPointList    记录节点列表
     * @param pRenderConfig 渲染配置
     * @param status        实时状态信息
     */
    void drawMap(Paint pPaint, Canvas pCanvas, LinkedHashMap<Integer, GesturePoint> pPointList,
                 RenderConfig pRenderConfig, int status);

    /**
     * 进行绘制图形
     *
     * @param pPaint        画笔
     * @param pCanvas       画布
     * @param pPointList    记录节点列表
     * @param pRenderConfig 渲染配置
     */
    void drawList(Paint pPaint, Canvas pCanvas, List<GesturePoint> pPointList,
                  RenderConfig pRenderConfig);

}
