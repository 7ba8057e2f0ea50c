package com.evtanix.android.monitor.http.metrics;

/**
 * Receives each finished or failed HTTP call of the app's OkHttp clients.
 */
public interface HttpCallListener {

    boolean isOpen();

    /**
     * Whether calls to this URL are reported at all.
     */
    boolean shouldUpload(String uploadPath);

    void callEnd(RequestMetrics bean);

    void callFailed(RequestMetrics bean);
}
