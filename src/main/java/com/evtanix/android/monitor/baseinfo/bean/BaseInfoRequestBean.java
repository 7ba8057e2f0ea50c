/*
 * Request bean whose only field is serialized under the key "base_info"; the overridden setContent
 * stores the given content string there.
 */
package com.evtanix.android.monitor.baseinfo.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.evtanix.android.monitor.uploads.client.bean.RequestBean;

@Keep
public final class BaseInfoRequestBean extends RequestBean {

    @SerializedName("base_info")
    private String baseInfo;

    @Override
    public void setContent(String content) {
        this.baseInfo = content;
    }
}
