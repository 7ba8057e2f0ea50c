package com.evtanix.legaladvice.scan.renderer;

import android.graphics.Paint;

import com.evtanix.legaladvice.log.Logger;
import com.evtanix.legaladvice.log.RouterLogger;

/**
 * Abstract element renderer that provides common utility methods.
 */
public abstract class AbstractElementRenderer implements ElementRenderer {

    /**
     * Starts true so that the first draw after construction runs one-time setup, such as placing
     * the scan line at the frame top.
     */
    private boolean isRedrawPending = true;

    @Override
    public void onSizeChanged() {
        // Marks the renderer for re-initialisation; subclasses read this through isRedrawPending
        // on their next draw.
        isRedrawPending = true;
        RouterLogger.getInstance().debug("ViewfinderElementRenderer", "Size changed");
    }

    /**
     * Initializes a Paint object with specified properties.
     */
    protected final Paint createPaint(int color, Paint.Style style, float strokeWidth, int alpha) {
        // The flag already enables anti-aliasing, so the later setAntiAlias call only repeats it.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(style);
        paint.setStrokeWidth(strokeWidth);
        // Alpha is set after the color, so it overrides whatever alpha the color carried; 102
        // gives about 40 percent opacity whatever the color's own alpha.
        paint.setAlpha(alpha);
        paint.setAntiAlias(true);
        return paint;
    }

    /**
     * Checks if redrawing is pending.
     *
     * @return `true` if redrawing is pending, `false` otherwise.
     */
    protected final boolean isRedrawPending() {
        return isRedrawPending;
    }

    /**
     * Logs a debug message.
     *
     * @param message The message to be logged.
     */
    protected final void logDebug(String message) {
        RouterLogger.getInstance().debug("ViewfinderElementRenderer", message);
    }

    /**
     * Logs an error message.
     *
     * @param message The message to be logged.
     * @param error   The exception whose message is appended, may be null.
     */
    protected final void logError(String message, Exception error) {
        Logger logger = RouterLogger.getInstance();
        String detail = "";
        // A null error logs only the message, with no ": null" suffix.
        if (error != null) {
            detail = ": " + error.getMessage();
        }
        logger.error("ViewfinderElementRenderer", message + detail);
    }

    /**
     * Sets the redraw pending status.
     *
     * @param pending Boolean value indicating whether redrawing is pending.
     */
    protected final void setRedrawPending(boolean pending) {
        isRedrawPending = pending;
    }

    /**
     * Resets the renderer to its initial state.
     */
    @Override
    public void reset() {
        // Re-arms the pending flag so the next draw re-initialises state as it did after
        // construction.
        isRedrawPending = true;
        RouterLogger.getInstance().debug("ViewfinderElementRenderer", "Reset renderer state");
    }
}
