/*
 * One node of the gesture grid, holding a fixed coordinate, the index given at construction and a
 * mutable list of triangles. getTriangles returns the live list, so callers fill it directly.
 * ArrowRenderer uses that list to pick the triangle whose type equals the next selected point's
 * index.
 */
package cn.com.chinatelecom.account.lib.base.safeCode.model;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: GesturePoint
 * @Description: 手势点对象，带有指向其他点的三角形
 */
public class GesturePoint {
    private List<Triangle> triangles = new ArrayList<>();
    private int index = -1;

    /**
     * 点的坐标
     */
    private Point point;

    public GesturePoint(float x, float y, int index) {
        this.index = index;
        point = new Point(x, y);
    }

    public float getX() {
        return point.x;
    }

    public float getY() {
        return point.y;
    }

    public List<Triangle> getTriangles() {
        return triangles;
    }

    public Point getPoint() {
        return point;
    }

    public int getIndex() {
        return index;
    }
}
