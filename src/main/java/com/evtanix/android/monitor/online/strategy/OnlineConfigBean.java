package com.evtanix.android.monitor.online.strategy;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import monitor.util.SafeRandom;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Keep
public final class OnlineConfigBean {
    /**
     * Sampling rate in thousandths; 1000 is used when the JSON omits it.
     */
    @SerializedName("sampling_rate")
    private int samplingRate = 1000;
    private int status;

    private static final int MILLION = 1000;

    public static final Companion Companion = new Companion(null);
    public static final int STATUS_CLOSE  = 0;
    public static final int STATUS_OPEN = 1;

    /**
     * Open only when status is STATUS_OPEN, then sampled: a rate of 1000 or more always opens, 0
     * or below never does, otherwise it depends on SafeRandom.nextRandomInt() being at most the rate.
     */
    public final boolean isOpen() {
        if (status != STATUS_OPEN) {
            return false;
        }
        if (samplingRate >= MILLION) {
            return true;
        }
        if (samplingRate <= 0) {
            return false;
        }
        return (SafeRandom.nextRandomInt() <= samplingRate);
    }

    public static final class Companion {
        private Companion() {
        }

        /* synthetic */ public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
