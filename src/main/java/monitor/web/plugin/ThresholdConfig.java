/*
 * Holds the bucket bounds for the web request histograms. Each instance exposes the overall
 * request-time set, while the static accessor and its companion expose the per-page set.
 */
package monitor.web.plugin;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class ThresholdConfig {

    /**
     * Static entry point to the per-page buckets; the companion's getBuckets forwards here.
     */
    public final static int[] getBuckets() {
        return latencyBuckets;
    }

    // Histogram buckets for the overall web request time
    private static final int[] loadTimeThresholds = new int[]{
            300, 600, 1000, 1500, 2000, 3000
    };

    // Histogram buckets for the per-page request time
    private static final int[] latencyBuckets = new int[]{
            10,
            20,
            50,
            100,
            200,
            400,
            800,
            1000,
            1100,
            1200,
            1300,
            1400,
            1500,
            1600,
            1800,
            2000,
            2500,
            3000,
            4000,
            5000,
            6000,
            8000,
            12000,
            20000,
            30000
    };

    public static final Companion Companion = new Companion(null);
    /**
     * Every instance starts with the overall request-time buckets, six bounds from 300 to 3000,
     * and no setter here changes them.
     */
    private int[] activeThresholds = loadTimeThresholds;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final int[] getBuckets() {
            return ThresholdConfig.getBuckets();
        }
    }

    public final int[] getActiveThresholds() {
        return this.activeThresholds;
    }
}
