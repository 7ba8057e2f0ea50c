/*
 * Draws the four L-shaped corner marks of the scan frame as filled rectangles in one colour. draw
 * visits the corners in a fixed order. For each one, cornerRects picks the matching geometry
 * method to get a horizontal and a vertical arm, and both arms are filled with a single lazily
 * built Paint. Each arm is centred on a frame edge, reaching halfWidth to either side of it, and
 * runs length along that edge from the corner.
 */
package com.evtanix.legaladvice.scan.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;


/**
 * A renderer for corners in a scanning viewfinder.
 */
public final class CornerRenderer extends AbstractElementRenderer {

    private final int color;
    /**
     * Set to 10, 50 and 5 by the constructor; the geometry methods read length and halfWidth.
     */
    private CornerParameters parameters;
    /**
     * Built on the first getPaint call and reused for every arm after that.
     */
    private final kotlin.Lazy paint$delegate;

    private enum Corner {
        LEFT_TOP,
        RIGHT_TOP,
        LEFT_BOTTOM,
        RIGHT_BOTTOM
    }

    // Returns the horizontal and vertical arm of the given corner
    private final kotlin.Pair<RectF, RectF> cornerRects(RectF frame, Corner corner) {
        kotlin.Pair<RectF, RectF> rects;
        // Every constant has a case, so the default branch is not reached; a null corner fails at
        // the switch itself.
        switch (corner) {
            case LEFT_TOP:
                rects = topLeftCorner(frame);
                break;
            case RIGHT_TOP:
                rects = topRightCorner(frame);
                break;
            case LEFT_BOTTOM:
                rects = bottomLeftCorner(frame);
                break;
            case RIGHT_BOTTOM:
                rects = bottomRightCorner(frame);
                break;
            default:
                throw new kotlin.NoWhenBranchMatchedException();
        }

        return rects;
    }

    /**
     * Worked example with length 50 and halfWidth 5 on a frame whose left is 100 and top is 200:
     * the horizontal arm is (95, 195, 155, 205) and the vertical arm is (95, 195, 105, 255). Both
     * are 10 thick, overlap in the 10 by 10 square at the corner, and reach halfWidth outside the
     * frame.
     */
    private final kotlin.Pair<RectF, RectF> topLeftCorner(RectF frame) {
        float hLeft = frame.left - parameters.getHalfWidth();
        float hTop = frame.top - parameters.getHalfWidth();
        float hRight = frame.left + parameters.getLength() + parameters.getHalfWidth();
        float hBottom = frame.top + parameters.getHalfWidth();
        RectF horizontal = new RectF(hLeft, hTop, hRight, hBottom);

        float vLeft = frame.left - parameters.getHalfWidth();
        float vTop = frame.top - parameters.getHalfWidth();
        float vRight = frame.left + parameters.getHalfWidth();
        float vBottom = frame.top + parameters.getLength() + parameters.getHalfWidth();
        RectF vertical = new RectF(vLeft, vTop, vRight, vBottom);

        return new kotlin.Pair<>(horizontal, vertical);

    }

    /**
     * Mirror of the top-left case across the right edge: the horizontal arm runs left from right
     * plus halfWidth, and the vertical arm is centred on the right edge.
     */
    private final kotlin.Pair<RectF, RectF> topRightCorner(RectF frame) {
        float hLeft = frame.right - parameters.getLength() - parameters.getHalfWidth();
        float hTop = frame.top - parameters.getHalfWidth();
        float hRight = frame.right + parameters.getHalfWidth();
        float hBottom = frame.top + parameters.getHalfWidth();
        RectF horizontal = new RectF(hLeft, hTop, hRight, hBottom);

        float vLeft = frame.right - parameters.getHalfWidth();
        float vTop = frame.top - parameters.getHalfWidth();
        float vRight = frame.right + parameters.getHalfWidth();
        float vBottom = frame.top + parameters.getLength() + parameters.getHalfWidth();
        RectF vertical = new RectF(vLeft, vTop, vRight, vBottom);
        return new kotlin.Pair<>(horizontal, vertical);

    }

    /**
     * Mirror of the top-left case across the bottom edge: the vertical arm grows upward from
     * bottom plus halfWidth.
     */
    private final kotlin.Pair<RectF, RectF> bottomLeftCorner(RectF frame) {
        float hLeft = frame.left - parameters.getHalfWidth();
        float hTop = frame.bottom - parameters.getHalfWidth();
        float hRight = frame.left + parameters.getLength() + parameters.getHalfWidth();
        float hBottom = frame.bottom + parameters.getHalfWidth();
        RectF horizontal = new RectF(hLeft, hTop, hRight, hBottom);

        float vLeft = frame.left - parameters.getHalfWidth();
        float vTop = frame.bottom - parameters.getLength() - parameters.getHalfWidth();
        float vRight = frame.left + parameters.getHalfWidth();
        float vBottom = frame.bottom + parameters.getHalfWidth();
        RectF vertical = new RectF(vLeft, vTop, vRight, vBottom);

        return new kotlin.Pair<>(horizontal, vertical);

    }

    /**
     * Combines both mirrors, so the arms grow leftward and upward from the bottom-right corner.
     */
    private final kotlin.Pair<RectF, RectF> bottomRightCorner(RectF frame) {
        float hLeft = frame.right - parameters.getLength() - parameters.getHalfWidth();
        float hTop = frame.bottom - parameters.getHalfWidth();
        float hRight = frame.right + parameters.getHalfWidth();
        float hBottom = frame.bottom + parameters.getHalfWidth();
        RectF horizontal = new RectF(hLeft, hTop, hRight, hBottom);

        float vLeft = frame.right - parameters.getHalfWidth();
        float vTop = frame.bottom - parameters.getLength() - parameters.getHalfWidth();
        float vRight = frame.right + parameters.getHalfWidth();
        float vBottom = frame.bottom + parameters.getHalfWidth();
        RectF vertical = new RectF(vLeft, vTop, vRight, vBottom);

        return new kotlin.Pair<>(horizontal, vertical);

    }

    private final void drawCorner(Canvas canvas, RectF frame, Corner corner) {
        kotlin.Pair<RectF, RectF> rects = this.cornerRects(frame, corner);
        RectF horizontal = rects.getFirst();
        RectF vertical = rects.getSecond();
        // The two arms overlap in the corner square; with an opaque fill, painting that square
        // twice looks the same as painting it once.
        canvas.drawRect(horizontal, this.getPaint());
        canvas.drawRect(vertical, this.getPaint());
    }

    private final Paint getPaint() {
        return (Paint) this.paint$delegate.getValue();
    }

    /**
     * An exception in one corner is logged and skips the corners after it, while the earlier
     * corners stay drawn.
     */
    public void draw(Canvas canvas, RectF frame) {
        try {
            drawCorner(canvas, frame, Corner.LEFT_TOP);
            drawCorner(canvas, frame, Corner.RIGHT_TOP);
            drawCorner(canvas, frame, Corner.LEFT_BOTTOM);
            drawCorner(canvas, frame, Corner.RIGHT_BOTTOM);
        } catch (Exception e) {
            logError("Error drawing corners", e);
        }
    }

    public CornerRenderer(int color) {
        this.color = color;
        this.parameters = new CornerParameters(10.0F, 50.0F, 5.0F);
        // Alpha 255 replaces any alpha in the supplied colour, so the corners are fully opaque;
        // the stroke width has no effect on a FILL paint.
        this.paint$delegate = kotlin.LazyKt.lazy(new kotlin.jvm.functions.Function0<Paint>() {
            @Override
            public final Paint invoke() {
                return CornerRenderer.this.createPaint(
                        CornerRenderer.this.color,
                        Paint.Style.FILL,
                        1.0F,
                        255
                );
            }
        });
    }
}
