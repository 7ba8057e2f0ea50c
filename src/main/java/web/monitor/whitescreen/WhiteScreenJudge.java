/*
 * Decides whether a WebView shows a blank screen. isWhiteScreen draws the view into a half-width
 * bitmap, capped in height at heightDivisor, shrinks it to a tenth and splits it into horizontal
 * bands, one per threshold. A band counts as white when its most frequent colour covers more than
 * its threshold share of pixels, and the screen is white only if every band passes. Failures go to
 * the optional reporter, code 1 for out-of-memory and 3 for other exceptions, and yield false.
 */
package web.monitor.whitescreen;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.webkit.WebView;

import monitor.util.MonitorLog;
import app.monitor.web.WhiteScreenMonitor;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import java.util.LinkedHashMap;
import java.util.Map;

public final class WhiteScreenJudge {
    private final double[] thresholds;
    private final int heightDivisor;
    private final WhiteScreenMonitor reporter;
    /**
     * Running sum of the dominant-colour ratios of all bands checked so far; it is not reset
     * between checks.
     */
    private float whiteRatioSum = 0;

    public WhiteScreenJudge(double[] whiteScreenThreshold, int heightDivisor, WhiteScreenMonitor reporter) {
        Intrinsics.checkNotNullParameter(whiteScreenThreshold, "whiteScreenThreshold");
        this.thresholds = whiteScreenThreshold;
        this.heightDivisor = heightDivisor;
        this.reporter = reporter;
    }

    /**
     * Returns the scaled copy, or null on failure. The full-size bitmap is recycled in finally in
     * every case, so only the scaled result survives. The view is drawn shifted by minus half its
     * horizontal scroll and minus its full vertical scroll.
     */
    private final Bitmap captureBitmap(WebView view, int width, int height) {
        Bitmap viewShortBitmap = null;
        try {
            viewShortBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(viewShortBitmap);
            canvas.translate((float) -view.getScrollX() / 2, -view.getScrollY());
            view.draw(canvas);
            return BitmapScaler.INSTANCE.scaleBitmap(viewShortBitmap, width, height, 0.1f);
        } catch (OutOfMemoryError error) {
            WhiteScreenMonitor whiteScreenMonitor = this.reporter;
            if (whiteScreenMonitor != null) {
                whiteScreenMonitor.reportError(1, "OutOfMemoryError", null, null);
            }
        } catch (Exception ex) {
            WhiteScreenMonitor whiteScreenMonitor = this.reporter;
            if (whiteScreenMonitor != null) {
                whiteScreenMonitor.reportError(3, "other Exception: " + ex, null, null);
            }
        } finally {
            if (viewShortBitmap != null) {
                viewShortBitmap.recycle();
            }
        }
        return null;
    }

    /**
     * Counts pixels per colour over columns 0 to width-1 and rows start to end-1, then compares
     * the largest count's share with the threshold. A 54 by 30 band where 1500 of 1620 pixels
     * share one colour has ratio about 0.926, white for threshold 0.9. An empty band gives 0/0,
     * which is NaN and never white.
     */
    private final boolean isWhiteSegment(Bitmap bitmap, int width, int start, int end, double thresholds) {
        Map colorMap = new LinkedHashMap();

        for (int x = 0; x < width; x++) {
            for (int y = start; y < end; y++) {
                int color = bitmap.getPixel(x, y);

                Integer i = (Integer) colorMap.get(color);
                colorMap.put(color, i != null ? i + 1 : 1);
            }
        }

        Integer maxCount = (Integer) kotlin.collections.CollectionsKt.maxOrNull((Iterable<Integer>) colorMap.values());
        float maxRatio = (float) ((maxCount != null) ? maxCount : 0) / (width * (end - start));

        MonitorLog.logDebug("Monitor.Web", "colorMap.size: " + colorMap.size());
        MonitorLog.logDebug("Monitor.Web", "invoke result = " + (maxRatio > thresholds) + "; referenceRate = " + thresholds + "; white pixel rate: " + maxRatio);
        whiteRatioSum += maxRatio;

        if (maxRatio > thresholds) {
            return true;
        }
        return false;
    }

    /**
     * Mean ratio per threshold; a check that stopped early has added fewer terms to the sum.
     */
    public float getWhiteRatio() {
        return whiteRatioSum / thresholds.length;
    }

    /**
     * No thresholds means no check. Scaled height 100 with three thresholds gives rows 0-33, 33-66
     * and 66-100, with integer division putting the remainder in the last band. The loop stops at
     * the first non-white band.
     */
    public boolean isWhiteScreen(WebView view) {
        Intrinsics.checkNotNullParameter(view, "view");
        if (thresholds.length == 0) {
            return false;
        }

        MonitorLog.logDebug("Monitor.Web", "===============SegmentWhiteScreenJudge White screen check start===============");
        int segNum = thresholds.length;
        long startTime = SystemClock.elapsedRealtime();

        // The band math below uses the scaled bitmap's size, not the view's.
        Bitmap bitmap = captureBitmap(view, view.getWidth() / 2, RangesKt.coerceAtMost(view.getHeight(), heightDivisor));
        if (bitmap == null) {
            return false;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        MonitorLog.logDebug("Monitor.Web", "viewShot cost time: " + (SystemClock.elapsedRealtime() - startTime));

        try {
            for (int i = 0; i < segNum; i++) {
                try {
                    int startY = height * i / segNum;
                    startY = RangesKt.coerceAtMost(startY, height);

                    int endY = height * (i + 1) / segNum;
                    endY = RangesKt.coerceAtMost(endY, height);

                    boolean isWhite = isWhiteSegment(bitmap, width, startY, endY, thresholds[i]);
                    if (!isWhite) {
                        return false;
                    }
                } catch (OutOfMemoryError error) {
                    WhiteScreenMonitor whiteScreenMonitor = this.reporter;
                    if (whiteScreenMonitor != null) {
                        whiteScreenMonitor.reportError(1, "OutOfMemoryError", null, null);
                    }
                    return false;
                } catch (Exception ex) {
                    WhiteScreenMonitor whiteScreenMonitor = this.reporter;
                    if (whiteScreenMonitor != null) {
                        whiteScreenMonitor.reportError(3, "other Exception: " + ex, null, null);
                    }
                    return false;
                }
            }
            return true;
        } finally {
            // Runs on every exit, early returns included: frees the scaled bitmap and posts a
            // focus request back to the view, reporting any failure to post.
            bitmap.recycle();
            MonitorLog.logDebug("Monitor.Web", "finally: " + (SystemClock.elapsedRealtime() - startTime));
            try {
                view.post(new WebViewFocusRunnable(view));
            } catch (Exception ex) {
                WhiteScreenMonitor whiteScreenMonitor = this.reporter;
                if (whiteScreenMonitor != null) {
                    whiteScreenMonitor.reportError(3, "other Exception: " + ex, null, null);
                }
            }
        }
    }
}
