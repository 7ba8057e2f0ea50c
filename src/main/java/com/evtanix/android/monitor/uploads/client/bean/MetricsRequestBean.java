/*
 * Request bean that puts setContent text into metrics, beside the shared RequestBean fields.
 */
package com.evtanix.android.monitor.uploads.client.bean;

import androidx.annotation.Keep;

@Keep
public final class MetricsRequestBean extends RequestBean {
    @Override
    public void setContent(String content) {
        metrics = content;
    }

    private String metrics;
}
