package cn.com.chinatelecom.account.lib.base.safeCode.model;

/** A position on the gesture pad, in pixels. */
public class Point {
    public float x;
    public float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
