package com.evtanix.android.monitor.strategy.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * One module's entry in the strategy reply: the module name and its config as JSON text, which
 * the module's plugin parses into its own bean.
 */
@Keep
public class StrategyConfigListBean {

    @SerializedName("module")
    private String module;

    @SerializedName("config")
    private String config;

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }
}
