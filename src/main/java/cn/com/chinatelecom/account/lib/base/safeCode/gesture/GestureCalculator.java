/*
 * Geometry for a 3×3 gesture pad: it places nine point centres evenly in a view, builds an arrow
 * triangle for every ordered pair of points, and decides which points a touch picks. Selection
 * writes into two structures owned by the caller: a list of the indexes picked by the current
 * call, and an insertion-ordered map of all points picked so far, which records the pattern in the
 * order it was drawn. One strategy picks only the first unpicked point under the finger; the other
 * also picks points that the path from the last picked point to the finger passes near, ordered by
 * their distance along that path.
 */
package cn.com.chinatelecom.account.lib.base.safeCode.gesture;

import cn.com.chinatelecom.account.lib.base.safeCode.model.Triangle;
import cn.com.chinatelecom.account.lib.base.safeCode.model.GesturePoint;
import cn.com.chinatelecom.account.lib.base.safeCode.model.Point;
import cn.com.chinatelecom.account.lib.base.safeCode.model.RenderConfig;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

public class GestureCalculator {
    private RenderConfig config;

    public GestureCalculator(RenderConfig config) {
        this.config = config;
    }

    public GestureCalculator() {

    }

    public void createPoints(int viewWidth, int viewHeight, float radius, List<GesturePoint> pointList) {
        // Three circles of diameter 2r use 6r, and the rest splits into four equal gaps (edge,
        // between, between, edge); e.g. width 600, r 50 gives gap 75.
        float gapX = (viewWidth - radius * 6) / 4;
        float gapY = (viewHeight - radius * 6) / 4;

        for (int edgeY = 1; edgeY <= 3; edgeY++) {
            for (int edgeX = 1; edgeX <= 3; edgeX++) {
                // Centre = gap × k + r × (2k − 1); with the numbers above, k = 1, 2, 3 gives 125,
                // 300, 475, which is symmetric about the middle.
                float centerX = gapX * edgeX + radius * (2 * edgeX - 1);
                float centerY = gapY * edgeY + radius * (2 * edgeY - 1);
                // Row-major numbering, 0 at top-left to 8 at bottom-right; the direction logic in
                // computeControlPoint depends on this order.
                int pointIndex = (edgeY - 1) * 3 + edgeX - 1;
                pointList.add(new GesturePoint(centerX, centerY, pointIndex));
            }
        }
    }


    /**
     * Appends one triangle per ordered pair (from, to) with from ≠ to, tagged with the target
     * index, so each point gains size − 1 triangles; a second call would append another set.
     */
    public void buildConnections(List<GesturePoint> points, RenderConfig renderConfig) {
        for (int fromPointIndex = 0; fromPointIndex < points.size(); fromPointIndex++) {
            GesturePoint fromPoint = points.get(fromPointIndex);
            List<Triangle> triangleList = fromPoint.getTriangles();
            for (int toPointIndex = 0; toPointIndex < points.size(); toPointIndex++) {
                GesturePoint toPoint = points.get(toPointIndex);
                if (fromPointIndex == toPointIndex) {
                    continue;
                }
                Triangle triangle = new Triangle();
                triangle.setType(toPointIndex);

                // Equals (big + arrow + small) / 2; e.g. radii 50, 10, 10 give 15 + 20 = 35.
                float controlPointDistance = (renderConfig.getBigGraphicalRadius() - renderConfig.getArrowRadius() - renderConfig.getSmallGraphicalRadius()) / 2
                        + renderConfig.getArrowRadius()
                        + renderConfig.getSmallGraphicalRadius();

                // The start point is passed as targetPoint, so the tip lies this distance from the
                // start point's centre along the line toward the other point.
                Point controlPoint = computeControlPoint(fromPointIndex, toPointIndex, toPoint.getPoint(), fromPoint.getPoint(), controlPointDistance);
                triangle.setThird(controlPoint);

                // A second point on the same line, one arrow radius closer to the start point; the
                // triangle's two base corners are placed around it and the tip is controlPoint.
                float pBDistance = controlPointDistance - renderConfig.getArrowRadius();
                Point controlPoint3 = computeControlPoint(fromPointIndex, toPointIndex, toPoint.getPoint(), fromPoint.getPoint(), pBDistance);

                triangle.setVertices(computeTangentPoints(controlPoint, controlPoint3, renderConfig.getArrowRadius()));
                triangleList.add(triangle);
            }
        }
    }

    /**
     * (y1 − y2, −(x1 − x2)) divided by |BC| is a unit vector perpendicular to BC; the two results
     * sit on either side of C along it. If B and C coincide, as with an arrow radius of 0, the
     * length is 0 and the coordinates become NaN.
     */
    private static Point[] computeTangentPoints(Point B, Point C, float radius) {
        final Point[] result = new Point[2];

        final double tangent1OffsetX1 = radius * Math.tan(0.9549296585513721);

        float x1 = B.getX();
        float y1 = B.getY();
        float x2 = C.getX();
        float y2 = C.getY();

        result[0] = new Point(
                (float) (x2 + tangent1OffsetX1 * (y1 - y2) / (Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)))),
                (float) (y2 - tangent1OffsetX1 * (x1 - x2) / (Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)))));
        result[1] = new Point(
                (float) (x2 - tangent1OffsetX1 * (y1 - y2) / (Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)))),
                (float) (y2 + tangent1OffsetX1 * (x1 - x2) / (Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)))));

        return result;
    }

    /**
     * Returns the point at the given distance from targetPoint along the line toward originPoint.
     * The direction comes from the indexes, not the coordinates: under row-major numbering, a
     * larger origin index means a lower row or, within a row, further right.
     */
    private static Point computeControlPoint(int originPointIndex,int targetPointIndex,Point originPoint, Point targetPoint, float distance) {
        final float x1 = targetPoint.getX();
        final float y1 = targetPoint.getY();

        final float x2 = originPoint.getX();
        final float y2 = originPoint.getY();


        // Same-row and same-column pairs are handled here because the general formula divides by
        // y1 − y2.
        if (y2 == y1) {
            double x3;
            double y3;
            if (originPointIndex> targetPointIndex) {
                x3 = max(x2, x1) - distance;
            } else {
                x3 = min(x2, x1) + distance;
            }
            y3 = y1;
            return new Point((float) x3, (float) y3);
        }
        if (x1 == x2) {
            double x3;
            double y3;
            if (originPointIndex > targetPointIndex) {
                y3 = max(y2, y1) - distance;
            } else {
                y3 = min(y2, y1) + distance;
            }
            x3 = x2;
            return new Point((float) x3, (float) y3);
        }

        // the point lies on the line through both points, at the given distance from the target point
        double x3;
        double y3;
        if (originPointIndex > targetPointIndex && x1 > x2) {
            // The square root is the vertical part of the distance, d × |dy| / √(dx² + dy²); e.g.
            // from (300,300) toward (125,125) with d 35 gives y3 = x3 ≈ 275.25.
            y3 = y1 - Math.sqrt(distance * distance / ((x1 - x2) * (x1 - x2) / ((y1 - y2) * (y1 - y2)) + 1.0F));
            x3 = x1 - (x1 - x2) * (y1 - y3) / (y1 - y2);
        } else if (originPointIndex > targetPointIndex && x1 < x2) {
            y3 = y1 - Math.sqrt(distance * distance / ((x1 - x2) * (x1 - x2) / ((y1 - y2) * (y1 - y2)) + 1.0F));
            x3 = x1 + (x2 - x1) * (y1 - y3) / (y1 - y2);
        } else if (originPointIndex < targetPointIndex && x1 > x2) {
            y3 = Math.sqrt(distance * distance / ((x1 - x2) * (x1 - x2) / ((y1 - y2) * (y1 - y2)) + 1.0F)) + y1;
            x3 = x1 - (x1 - x2) * (y3 - y1) / (y2 - y1);
        } else {
            y3 = Math.sqrt(distance * distance / ((x1 - x2) * (x1 - x2) / ((y1 - y2) * (y1 - y2)) + 1.0F)) + y1;
            x3 = x1 + (x2 - x1) * (y3 - y1) / (y2 - y1);
        }
        return new Point((float) x3, (float) y3);
    }

    private static double min(double a, double b) {
        return a > b ? b : a;
    }

    private static double max(double a, double b) {
        return a < b ? b : a;
    }

    /**
     * Starts each call with an empty list of new picks, then chooses direct hits only or
     * path-based picking from the config's skip-middle-point flag.
     */
    public void selectPoints(List<Integer> selectedIndexes, LinkedHashMap<Integer, GesturePoint> currentPoints, List<GesturePoint> pointList, float touchX, float touchY, RenderConfig config) {
        selectedIndexes.clear();
        if (config.isSkipMiddlePoint()) {
            selectFirstPointInRadius(selectedIndexes, touchX, touchY, config.getBigGraphicalRadius(), currentPoints, pointList);
        } else {
            selectNeighbors(selectedIndexes, currentPoints, pointList, touchX, touchY, config.getBigGraphicalRadius());
        }

    }

    /**
     * The map must be non-empty, because its last value, the most recent pick, is the origin of
     * the path test.
     */
    public void selectNeighbors(List<Integer> selectedIndexes, LinkedHashMap<Integer, GesturePoint> currentPoints, List<GesturePoint> pointList, float touchX, float touchY, float radius) {
        GesturePoint lastSelectedPoint = null;
        for (GesturePoint value : currentPoints.values()) {
            lastSelectedPoint = value;
        }
        final GesturePoint origin = lastSelectedPoint;
        final List<GesturePoint> points = pointList;
        // Only entries from this index onward are sorted and recorded; through selectPoints this
        // is always 0.
        int start = selectedIndexes.size();
        for (int i = 0; i < pointList.size(); i++) {
            if (currentPoints.containsKey(i)) continue;
            GesturePoint checkingPoint = pointList.get(i);
            // a = finger to last pick, b = candidate to last pick, c = finger to candidate.
            double a = distance(touchX, touchY, lastSelectedPoint.getX(), lastSelectedPoint.getY());
            double b = distance(checkingPoint.getX(), checkingPoint.getY(), lastSelectedPoint.getX(), lastSelectedPoint.getY());
            double c = distance(touchX, touchY, checkingPoint.getX(), checkingPoint.getY());

            // right angle test
            if (a * a >= b * b + c * c) {
                double height = triangleHeight(b, c, a);

                if (height <= radius) {
                    selectedIndexes.add(i);
                }

            } else if (distance(touchX, touchY, checkingPoint.getX(), checkingPoint.getY()) <= radius) {
                selectedIndexes.add(i);
            }

        }
        // Record the new points in the order the finger passed them: nearest to the last pick first.
        Collections.sort(selectedIndexes.subList(start, selectedIndexes.size()), new Comparator<Integer>() {
            @Override
            public int compare(Integer l, Integer r) {
                return Double.compare(
                        distance(points.get(l).getX(), points.get(l).getY(), origin.getX(), origin.getY()),
                        distance(points.get(r).getX(), points.get(r).getY(), origin.getX(), origin.getY()));
            }
        });
        // Inserted in sorted order so the map's iteration order follows the finger's path.
        for (int k = start; k < selectedIndexes.size(); k++) {
            currentPoints.put(selectedIndexes.get(k), pointList.get(selectedIndexes.get(k)));
        }
    }

    /**
     * Scans indexes from 0 and picks at most one point: the first one within radius that is not
     * already picked. Picked points under the finger are skipped and the scan goes on.
     */
    public void selectFirstPointInRadius(List<Integer> selectedIndexes, float touchX, float touchY, float radius, LinkedHashMap<Integer, GesturePoint> currentPoints, List<GesturePoint> pointList) {
        selectedIndexes.clear();
        for (int i = 0; i < pointList.size(); i++) {
            GesturePoint checkingPoint = pointList.get(i);
            if (Math.sqrt(
                    (touchX - checkingPoint.getX()) * (touchX - checkingPoint.getX()) + (touchY - checkingPoint.getY()) * (touchY - checkingPoint.getY())
            ) <= radius) {
                if (!currentPoints.containsKey(i)) {
                    currentPoints.put(i, pointList.get(i));


                    selectedIndexes.add(i);
                    break;
                }
            }
        }

    }

    /**
     * Heron's formula gives the area √(p(p−a)(p−b)(p−c)), and the height onto side c is 2 × area /
     * c; e.g. sides 3, 4, 5 give p 6, area 6, height 2.4.
     */
    public static double triangleHeight(double a, double b, double c) {
        double p = (a + b + c) / 2;
        return Math.sqrt((p - a) * p * (p - b) * (p - c)) * 2 / c;
    }

    public static double distance(float startX, float startY, float endX, float endY) {
        return Math.sqrt((startX - endX) * (startX - endX) + (startY - endY) * (startY - endY));
    }

}
