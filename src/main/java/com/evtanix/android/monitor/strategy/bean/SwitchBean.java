/*
 * Gson-mapped set of three int switches (main, gather and upload), each read and written through
 * plain accessors.
 */
package com.evtanix.android.monitor.strategy.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class SwitchBean {
    private static final int DEFAULT_SWITCH = 1;
    private static final int DEFAULT_UP_SWITCH = 1;
    private static final int DEFAULT_GATHER_SWITCH = 1;

    /**
     * Gson builds the object through the default constructor, so these initializers run first and
     * any key missing from the JSON keeps the value 1.
     */
    @SerializedName("switch")
    private int mainSwitch = DEFAULT_SWITCH;

    @SerializedName("gather_switch")
    private int gatherSwitch = DEFAULT_GATHER_SWITCH;

    @SerializedName("up_switch")
    private int upSwitch = DEFAULT_UP_SWITCH;

    public int getGatherSwitch() {
        return gatherSwitch;
    }

    public int getMainSwitch() {
        return mainSwitch;
    }

    public int getUpSwitch() {
        return upSwitch;
    }

    public void setGatherSwitch(int gatherSwitch) {
        this.gatherSwitch = gatherSwitch;
    }

    public void setMainSwitch(int mainSwitch) {
        this.mainSwitch = mainSwitch;
    }

    public void setUpSwitch(int upSwitch) {
        this.upSwitch = upSwitch;
    }
}
