package com.evtanix.android.monitor.http.config;

/**
 * Local settings of the HTTP monitor: whether it runs whatever the remote strategy says, and the
 * histogram buckets (ms) of request and connect times.
 */
public class HttpMonitorConfig {

    private static final int[] DEFAULT_REQUEST_TIME_BUCKETS = new int[]{100, 300, 500, 1000, 2000, 5000};

    private static final int[] DEFAULT_CONNECT_TIME_BUCKETS = new int[]{50, 100, 200, 500, 1000, 3000};

    /**
     * Off: the remote strategy decides whether the monitor runs.
     */
    public boolean isForceOpen() {
        return false;
    }

    public int[] getRequestTimeBuckets() {
        return DEFAULT_REQUEST_TIME_BUCKETS;
    }

    public int[] getConnectTimeBuckets() {
        return DEFAULT_CONNECT_TIME_BUCKETS;
    }
}
