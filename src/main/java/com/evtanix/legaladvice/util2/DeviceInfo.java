/*
 * Reads device brand, model and OS release from android.os.Build and combines them with the app
 * channel into a User-Agent string that is built once and cached.
 */
package com.evtanix.legaladvice.util2;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.evtanix.legaladvice.common.utils.DeviceUtils;

public class DeviceInfo {

    private static String userAgent;


    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }


    /**
     * 获取okhttp UA 头，首次调用时生成并缓存
     */
    public static String getUserAgent(@NonNull Context context) {
        if (userAgent == null) {
            String channel = DeviceUtils.getChannel(context);
            String model = getModel();
            // Resulting shape: okhttp/4.11.0; Android/<release>; <brand>/<model>;
            // fazhiapp/<channel>. The context is used only for the channel lookup on the first
            // call.
            userAgent = "okhttp/4.11.0; Android/" + getOsVersion() + "; " + getBrand() + "/" + model + "; fazhiapp/" + channel;
        }
        return userAgent;
    }
}
