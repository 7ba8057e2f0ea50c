package com.evtanix.legaladvice.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens this app's page in the device maker's own app market (Xiaomi, OPPO, vivo, Honor).
 */
public final class BrandMarketHelper {

    private BrandMarketHelper() {
    }

    /** True when a brand market took the request. */
    public static boolean openAppDetail(Activity activity) {
        String marketPackage = getMarketPackage();
        if (activity == null || marketPackage == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, AppUtils.getMarketUri());
        intent.setPackage(marketPackage);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }

    private static String getMarketPackage() {
        if (AppUtils.isXiaomiRom()) {
            return "com.xiaomi.market";
        } else if (AppUtils.isOppoRom()) {
            return "com.heytap.market";
        } else if (AppUtils.isVivoRom()) {
            return "com.bbk.appstore";
        } else if (AppUtils.isHonorDevice()) {
            return "com.hihonor.appmarket";
        }
        return null;
    }
}
