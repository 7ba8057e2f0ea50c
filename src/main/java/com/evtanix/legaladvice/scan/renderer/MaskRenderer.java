/*
 * Paints the dimmed surround of the scan frame. The whole canvas is filled with the translucent
 * mask colour, the frame rectangle is erased back to transparent, and a one-pixel border is
 * stroked around it. The three Paints are created lazily on first use and then reused.
 */
package com.evtanix.legaladvice.scan.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A renderer for the scan frame in a scanning viewfinder.
 */
public final class MaskRenderer extends AbstractElementRenderer {

    private final int maskColor;
    private final int borderColor;

    private final kotlin.Lazy maskPaint$delegate;

    private final kotlin.Lazy borderPaint$delegate;

    private final kotlin.Lazy clearPaint$delegate;

    private Paint getMaskPaint() {
        return (Paint) this.maskPaint$delegate.getValue();
    }

    private Paint getBorderPaint() {
        return (Paint) this.borderPaint$delegate.getValue();
    }

    private Paint getClearPaint() {
        return (Paint) this.clearPaint$delegate.getValue();
    }


    public void draw(Canvas canvas, RectF frame) {

        try {
            // Drawing into a separate layer means the CLEAR paint erases only the mask just
            // filled, not pixels already on the canvas; restoreToCount then composites the layer
            // back.
            int saveLayer = canvas.saveLayer((float) (0), (float) (0), (float) canvas.getWidth(), (float) canvas.getHeight(), null);
            // getColor includes the alpha of 102 set by createPaint, so the mask covers at 40%
            // opacity.
            canvas.drawColor(getMaskPaint().getColor());
            // Cut the frame out of the mask
            canvas.drawRect(frame, getClearPaint());
            // Stroked after the clear, so the border is not erased along with the frame's
            // interior.
            canvas.drawRect(frame, getBorderPaint());
            canvas.restoreToCount(saveLayer);
            logDebug("Mask drawn with color: " + Integer.toHexString(getMaskPaint().getColor()));
        } catch (Exception e) {
            logError("Error drawing mask", e);
        }

    }

    public MaskRenderer(int maskColor, int borderColor) {
        super();
        this.maskColor = maskColor;
        this.borderColor = borderColor;
        this.maskPaint$delegate = kotlin.LazyKt.lazy(new kotlin.jvm.functions.Function0<Paint>() {
            @Override
            public final Paint invoke() {
                return createPaint(MaskRenderer.this.maskColor, Paint.Style.FILL, 1.0F, 102);
            }
        });
        this.borderPaint$delegate = kotlin.LazyKt.lazy(new kotlin.jvm.functions.Function0<Paint>() {
            @Override
            public final Paint invoke() {
                return createPaint(MaskRenderer.this.borderColor, Paint.Style.STROKE, 1.0F, 255);
            }
        });
        this.clearPaint$delegate = kotlin.LazyKt.lazy(ClearPaintFactory.INSTANCE);
    }
}
