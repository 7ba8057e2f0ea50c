/*
 * Static helpers that pass a Context straight through, to DensityUtils for dp-to-pixel conversion
 * and to ContextCompat for reading a color resource.
 */
package com.evtanix.legaladvice.util;

import android.content.Context;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.evtanix.legaladvice.common.utils.DensityUtils;

public final class ContextKt {

    public static final int dp2px(@NonNull Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }

    public static final int getColor(@NonNull Context context, @ColorRes int colorId) {
        return ContextCompat.getColor(context, colorId);
    }
}
