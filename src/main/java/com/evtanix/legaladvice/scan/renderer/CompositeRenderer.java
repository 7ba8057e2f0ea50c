/*
 * Draws the scanning viewfinder by combining four element renderers: the mask and corners are
 * painted into an off-screen bitmap and reused, while the grid and scan line are painted straight
 * onto the canvas on every call. Each draw first checks whether the frame's size or the cache's
 * size has changed and, if so, throws the cached bitmap away; drawFrame then rebuilds it when
 * needed before copying it onto the canvas. The fields staticBitmap, staticDirty and lastFrame
 * carry this cache state between calls. onSizeChanged, resetAll and release each recycle the
 * bitmap, so the next draw builds a fresh one.
 */
package com.evtanix.legaladvice.scan.renderer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.evtanix.legaladvice.log.RouterLogger;

import com.google.zxing.ResultPointCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A composite class that coordinates multiple element renderers and exposes a unified draw entry to the outside.
 * <p>
 * Static elements (mask and corners) are cached in a Bitmap and only redrawn when the frame or size changes;
 * dynamic elements (grid and scan line) are drawn on every call.
 */
public final class CompositeRenderer {

    public static final Companion Companion = new Companion(null);

    /**
     * Null callbacks are never stored, and resetAll empties the list; the copy-on-write list
     * tolerates adds and clears from other threads during iteration.
     */
    private final CopyOnWriteArrayList<ResultPointCallback> listeners = new CopyOnWriteArrayList<>();

    private final MaskRenderer maskRenderer;

    private final GridRenderer gridRenderer;

    private final ScanLineRenderer scanLineRenderer;

    private final CornerRenderer cornerRenderer;

    /**
     * The same four renderers as the fields, in construction order; used only to fan out
     * onSizeChanged and reset, while drawing order is fixed in createStaticBitmap and
     * drawDynamicElements.
     */
    private final List<ElementRenderer> renderers = new ArrayList<>();

    // Cache of static elements (only redrawn when size changes)
    private Bitmap staticBitmap;

    /**
     * Cleared only after createStaticBitmap succeeds, so a failed build is retried on the next
     * draw.
     */
    private boolean staticDirty = true;

    /**
     * Only its width and height are compared, so a frame that moves but keeps its size does not
     * count as changed; null forces a rebuild.
     */
    private RectF lastFrame;

    public CompositeRenderer(int maskColor, int scanLineColor, int gridAndCornerColor, int borderColor) {
        // The mask's border gets gridAndCornerColor, while CornerRenderer below gets borderColor.
        MaskRenderer maskRenderer = new MaskRenderer(maskColor, gridAndCornerColor);
        this.renderers.add(maskRenderer);
        this.maskRenderer = maskRenderer;

        GridRenderer gridRenderer = new GridRenderer(gridAndCornerColor);
        this.renderers.add(gridRenderer);
        this.gridRenderer = gridRenderer;

        ScanLineRenderer scanLineRenderer = new ScanLineRenderer(scanLineColor);
        this.renderers.add(scanLineRenderer);
        this.scanLineRenderer = scanLineRenderer;

        CornerRenderer cornerRenderer = new CornerRenderer(borderColor);
        this.renderers.add(cornerRenderer);
        this.cornerRenderer = cornerRenderer;

        this.staticDirty = true;
    }

    /**
     * On the first call lastFrame and staticBitmap are both null, so a rebuild is always
     * scheduled. The bitmap is later created at the canvas size, so it survives across calls only
     * when recyclerWidth and recyclerHeight equal the canvas dimensions.
     */
    private final void updateFrame(RectF frame, int recyclerWidth, int recyclerHeight) {
        // Check if the frame changes and the static component needs to be redrawn.
        boolean frameChanged = this.frameChanged(frame);
        boolean sizeMismatch = this.isBitmapSizeMismatch(recyclerWidth, recyclerHeight);
        if (frameChanged || sizeMismatch) {
            staticDirty = true;
            // Release the old bitmap and prepare to recreate it.
            if (staticBitmap != null) {
                staticBitmap.recycle();
            }
            staticBitmap = null;
            // Copying stops a caller that reuses and mutates its RectF from changing the stored
            // size.
            lastFrame = new RectF(frame);
            RouterLogger.getInstance().debug("CompositeRenderer", "Frame size changed, will redraw static elements");
        }
    }

    /**
     * Mask first, then corners, so the corners sit on top of the mask. On a zero or negative size,
     * or if allocation or drawing throws, it only logs: staticBitmap stays null and staticDirty
     * stays true, so no static layer is drawn and the build is retried next time.
     */
    private final void createStaticBitmap(int width, int height, RectF frame) {
        if (width > 0 && height > 0) {
            try {
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas tempCanvas = new Canvas(bitmap);
                maskRenderer.draw(tempCanvas, frame);
                cornerRenderer.draw(tempCanvas, frame);
                staticBitmap = bitmap;
                staticDirty = false;
                RouterLogger.getInstance().debug("CompositeRenderer", "Static elements bitmap created (" + width + "x" + height + ")");
            } catch (Exception e) {
                RouterLogger.getInstance().error("CompositeRenderer", "Error creating static elements bitmap: " + e.getMessage());
            }
        } else {
            RouterLogger.getInstance().error("CompositeRenderer", "Invalid dimensions for static bitmap: " + width + " x " + height);
        }
    }

    private final void drawDynamicElements(Canvas canvas, RectF frame) {
        // The grid reads the scan line's position before scanLineRenderer.draw advances it, so the
        // grid trails the line by one step.
        gridRenderer.setProgress(scanLineRenderer.getPosition(), scanLineRenderer.isMovingUp());
        gridRenderer.draw(canvas, frame);
        scanLineRenderer.draw(canvas, frame);
    }

    private final void drawFrame(Canvas canvas, RectF frame) {
        // If the static bitmap is invalid, it needs to be recreated.
        if (staticDirty || staticBitmap == null) {
            // The rebuild is sized from the canvas, not from the recycler dimensions given to
            // draw.
            createStaticBitmap(canvas.getWidth(), canvas.getHeight(), frame);
        }
        // Draw static elements.
        if (staticBitmap != null) {
            // Drawn at the origin with no Paint, so the bitmap lines up with the canvas pixel for
            // pixel.
            canvas.drawBitmap(staticBitmap, 0.0F, 0.0F, null);
        }

        // Draw dynamic elements.
        drawDynamicElements(canvas, frame);
    }

    /**
     * Returns true when there is no previous frame or when either the width or the height differs
     * by any amount.
     */
    private final boolean frameChanged(RectF frame) {
        RectF previous = lastFrame;
        if (previous != null
                && kotlin.jvm.internal.Intrinsics.areEqual(Float.valueOf(previous.width()), frame.width())
                && kotlin.jvm.internal.Intrinsics.areEqual(Float.valueOf(previous.height()), frame.height())) {
            return false;
        }

        return true;
    }

    /**
     * A missing bitmap counts as a mismatch.
     */
    private final boolean isBitmapSizeMismatch(int width, int height) {
        Bitmap bitmap = staticBitmap;
        return bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height;
    }

    public final void addListener(ResultPointCallback listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * isRecycled guards against recycling twice; staticDirty and lastFrame are left as they are,
     * and a later draw simply rebuilds the bitmap.
     */
    public final void release() {
        if (staticBitmap != null && !staticBitmap.isRecycled()) {
            staticBitmap.recycle();
        }

        staticBitmap = null;
        RouterLogger.getInstance().debug("CompositeRenderer", "CompositeRenderer destroyed, resources released");
    }

    /**
     * An empty frame (zero or negative width or height) is logged and nothing is drawn. Otherwise
     * the canvas state is saved first and restored in finally, so changes made by any renderer
     * never reach the caller, even when drawing throws; such exceptions are logged, not rethrown.
     */
    public final void draw(Canvas canvas, RectF frame, int recyclerWidth, int recyclerHeight) {
        if (frame.isEmpty()) {
            RouterLogger.getInstance().error("CompositeRenderer", "Invalid frame rect: " + frame);
        } else {
            updateFrame(frame, recyclerWidth, recyclerHeight);
            int saveCount = canvas.save();

            try {
                this.drawFrame(canvas, frame);
            } catch (Exception e) {
                RouterLogger.getInstance().error("CompositeRenderer", "Error in draw method: " + e.getMessage());
                e.printStackTrace();
            } finally {
                canvas.restoreToCount(saveCount);
            }
        }
    }

    /**
     * Each renderer's onSizeChanged marks it for redraw, so the scan line restarts at the frame
     * top. Clearing lastFrame makes the next draw treat the frame as new.
     */
    public final void onSizeChanged() {
        for (ElementRenderer renderer : renderers) {
            renderer.onSizeChanged();
        }

        staticDirty = true;
        if (staticBitmap != null && !staticBitmap.isRecycled()) {
            staticBitmap.recycle();
        }

        staticBitmap = null;
        lastFrame = null;
        RouterLogger.getInstance().debug("CompositeRenderer", "Size changed, static elements will be redrawn");
    }

    /**
     * Unlike onSizeChanged, this keeps lastFrame but drops every listener.
     */
    public final void resetAll() {
        if (staticBitmap != null && !staticBitmap.isRecycled()) {
            staticBitmap.recycle();
        }

        staticBitmap = null;
        staticDirty = true;
        listeners.clear();

        for (ElementRenderer renderer : renderers) {
            renderer.reset();
        }

        RouterLogger.getInstance().debug("CompositeRenderer", "All renderers reset, static elements will be redrawn");
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }
}
