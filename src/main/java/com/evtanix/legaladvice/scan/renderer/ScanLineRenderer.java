/*
 * Animates a horizontal line that bounces between the frame's top and bottom, moving 5 pixels per
 * draw call. The first draw after construction, reset or a size change places the line at the
 * frame top instead of moving it. After that, updatePosition steps the line, clamps it at each
 * edge and flips movingUp there. CompositeRenderer reads the position and direction to drive the
 * grid.
 */
package com.evtanix.legaladvice.scan.renderer;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * A renderer for the scan line in a scanning viewfinder.
 */
public final class ScanLineRenderer extends AbstractElementRenderer {

    public static final Companion Companion = new Companion(null);
    private float position;
    private boolean movingUp;
    private final int color;

    public ScanLineRenderer(int color) {
        this.color = color;
    }

    private final void drawScanLine(Canvas canvas, RectF frame) {
        // A band 4 pixels tall, centred on the position.
        RectF scanLine = new RectF(frame.left, this.position - 2.0F, frame.right, this.position + 2.0F);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        int centerColor = this.color;
        // Same color with half alpha at the edges
        int edgeColor = this.color & 16777215 | -2147483648;
        // The gradient runs from the centre to the right edge, and MIRROR tiling reflects it to
        // the left, so the line is full colour over the inner 30% of each half and fades toward
        // both ends.
        paint.setShader(new LinearGradient(frame.centerX(), 0.0F, frame.right, 0.0F, new int[]{centerColor, edgeColor}, new float[]{0.3F, 1.0F}, Shader.TileMode.MIRROR));
        canvas.drawRect(scanLine, paint);
    }

    private final void initPosition(RectF frame) {
        if (this.isRedrawPending()) {
            this.setRedrawPending(false);
            this.position = frame.top;
            this.logDebug("Scan line position initialized: " + this.position);
        }

    }

    private final void updatePosition(RectF frame) {
        if (this.isRedrawPending()) {
            this.initPosition(frame);
        } else {
            // Example with top 100 and bottom 112: 100, 105, 110, then 115 is clamped to 112 and
            // the direction flips, so the next step goes to 107.
            this.position += (float) (this.movingUp ? -5 : 5);
            if (this.movingUp && this.position <= frame.top) {
                this.position = frame.top;
                this.movingUp = false;
                return;
            }

            if (!this.movingUp && this.position >= frame.bottom) {
                this.position = frame.bottom;
                this.movingUp = true;
            }
        }

    }

    public void draw(Canvas canvas, RectF frame) {
        try {
            this.updatePosition(frame);
            this.drawScanLine(canvas, frame);
        } catch (Exception e) {
            this.logError("Error drawing scan line", e);
        }

    }

    public final float getPosition() {
        return this.position;
    }

    public final boolean isMovingUp() {
        return this.movingUp;
    }

    @Override
    public void reset() {
        // The base reset sets redraw pending, so the next draw moves the line from 0 to the frame
        // top.
        super.reset();
        this.position = 0.0F;
        this.movingUp = false;
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }

}
