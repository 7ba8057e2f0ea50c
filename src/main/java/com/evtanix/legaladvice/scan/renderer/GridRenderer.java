/*
 * Draws a grid over the scan frame, limited to the strip the scan line has already swept. Before
 * each draw, setProgress passes in the line's position and direction. When not reversed, the grid
 * covers the frame top down to that position; when reversed, it covers that position down to the
 * frame bottom. drawGridLines then draws the horizontal lines that fall inside the strip and
 * vertical segments across its full height.
 */
package com.evtanix.legaladvice.scan.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A renderer for drawing grids in a scanning viewfinder.
 */
public final class GridRenderer extends AbstractElementRenderer {
    private final int color;
    private final kotlin.Lazy paint$delegate;
    private float progress;
    private boolean reversed;

    /**
     * Cells per side; lines are drawn at indices 0 through divisions, so 15 gives 16 lines each
     * way.
     */
    private int divisions = 15;

    public final void setProgress(float progress, boolean reversed) {
        this.progress = progress;
        this.reversed = reversed;
    }


    // Draws only the part of the grid between startY and endY
    private final void drawGridLines(Canvas canvas, RectF frame, float cellWidth, float cellHeight, float startY, float endY) {

        // An empty or inverted strip draws nothing; for example, when the progress equals the
        // frame top.
        if (startY >= endY) {
            return;
        }

        // draw horizontal lines
        int startIdx = Math.max(0, (int) (float) Math.floor((startY - frame.top) / cellHeight));
        // Example with top 0, height 300 and 15 divisions, so cellHeight is 20: for startY 0 and
        // endY 130 the indices run from 0 to ceil(6.5) = 7, and the check below drops y = 140,
        // leaving lines at 0 through 120.
        int endIdx = Math.min(divisions, (int) (float) Math.ceil((endY - frame.top) / cellHeight));

        for (int i = startIdx; i <= endIdx; ++i) {
            float y = frame.top + (float) i * cellHeight;
            if (startY <= y && y <= endY) {

                canvas.drawLine(frame.left, y, frame.right, y, this.getPaint());

            }
        }

        // draw vertical lines
        int j = 0;

        int lastLine = divisions;
        if (j <= lastLine) {
            while (true) {
                float x = frame.left + (float) j * cellWidth;
                canvas.drawLine(x, startY, x, endY, this.getPaint());
                if (j == lastLine) {
                    break;
                }

                ++j;
            }
        }

    }

    private final Paint getPaint() {
        return (Paint) this.paint$delegate.getValue();
    }

    public void draw(Canvas canvas, RectF frame) {

        try {
            // Prevents division by zero in the cell sizes below.
            if (divisions <= 0) {
                return;
            }

            float cellWidth = frame.width() / (float) divisions;
            float cellHeight = frame.height() / (float) divisions;
            if (reversed) {
                drawGridLines(canvas, frame, cellWidth, cellHeight, progress, frame.bottom);
            } else {
                drawGridLines(canvas, frame, cellWidth, cellHeight, frame.top, progress);
            }

        } catch (Exception e) {
            logError("Error drawing grid", e);
        }

    }


    public GridRenderer(int color) {
        super();
        this.color = color;
        this.divisions = 15;
        this.paint$delegate = kotlin.LazyKt.lazy(new kotlin.jvm.functions.Function0<Paint>() {
            @Override
            public final Paint invoke() {
                // Alpha 96 of 255 makes the grid lines translucent, whatever alpha the colour
                // carries.
                return GridRenderer.this.createPaint(GridRenderer.this.color, Paint.Style.STROKE, 1.0F, 96);
            }
        });
    }

}
