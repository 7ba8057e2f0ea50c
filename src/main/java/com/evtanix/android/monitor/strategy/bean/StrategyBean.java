/*
 * Gson-mapped strategy holding a public key, its id and a list of per-module config entries;
 * getConfig finds the config string for one module name.
 */
package com.evtanix.android.monitor.strategy.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedList;
import java.util.List;

/**
 * 策略Bean类
 */
@Keep
public class StrategyBean {
    @SerializedName("pub_key")
    private String pubKey;

    @SerializedName("pub_key_id")
    private String keyId;

    @SerializedName("configs")
    private List<StrategyConfigListBean> configs;

    public String getConfig(String module) {
        // Null or empty configs are replaced in place by a one-element list holding a fresh
        // StrategyConfigListBean, so getConfigs is non-null after any getConfig call.
        if (configs == null || configs.isEmpty()) {
            configs = new LinkedList<>();
            configs.add(new StrategyConfigListBean());
        }
        if (module == null) {
            return null;
        }
        for (StrategyConfigListBean item : configs) {
            // The module argument is on the left, so an entry with a null module simply fails to
            // match; with duplicate modules the first matching entry wins.
            if (module.equals(item.getModule())) {
                return item.getConfig();
            }
        }

        return null;
    }

    public List<StrategyConfigListBean> getConfigs() {
        return configs;
    }

    public String getKeyId() {
        return keyId;
    }

    public String getPubKey() {
        return pubKey;
    }

    public void setConfigs(List<StrategyConfigListBean> configs) {
        this.configs = configs;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public void setPubKey(String pubKey) {
        this.pubKey = pubKey;
    }
}
