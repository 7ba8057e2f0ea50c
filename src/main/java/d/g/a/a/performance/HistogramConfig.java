/*
 * Supplies the bucket bounds for the three histograms that PerformanceMonitor2 builds in
 * initMetrics. There are no setters, so each instance keeps the defaults. The getters return the
 * shared static arrays, so writing an element changes the bounds everywhere.
 */
package d.g.a.a.performance;

public class HistogramConfig {

    private static final int[] DEFAULT_CPU_BOUNDS = new int[]{2, 5, 10, 25, 50, 75};

    private static final int[] DEFAULT_MEMORY_AMOUNT_BOUNDS = new int[]{75, 100, 200, 400, 800, 1200};

    private static final int[] DEFAULT_MEMORY_RATE_BOUNDS = new int[]{3, 6, 10, 15, 20, 40};

    private int[] cpuBounds = DEFAULT_CPU_BOUNDS;

    private int[] memoryAmountBounds = DEFAULT_MEMORY_AMOUNT_BOUNDS;

    private int[] memoryRateBounds = DEFAULT_MEMORY_RATE_BOUNDS;


    public int[] getCpuBounds() {
        return cpuBounds;
    }

    public int[] getMemoryRateBounds() {
        return memoryRateBounds;
    }

    public int[] getMemoryAmountBounds() {
        return memoryAmountBounds;
    }
}
