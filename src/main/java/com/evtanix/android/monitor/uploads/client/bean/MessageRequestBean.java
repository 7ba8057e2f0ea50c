/*
 * Request bean that puts setContent text into msgs, beside the shared RequestBean fields.
 */
package com.evtanix.android.monitor.uploads.client.bean;

import androidx.annotation.Keep;

@Keep
public final class MessageRequestBean extends RequestBean {
    @Override
    public void setContent(String content) {
        msgs = content;
    }

    private String msgs;

}
