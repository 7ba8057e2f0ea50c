/*
 * Prepares the X5 web core through QbSdk. init applies the loader settings and user data,
 * registers a listener that only logs download and install progress, and starts environment setup
 * on the application context. If the view core reports it is not ready and no download is running,
 * the SDK is reset, the settings are applied again and a fresh core download starts.
 */
package com.evtanix.legaladvice.util;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.evtanix.legaladvice.common.utils.DeviceUtils;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsDownloader;
import com.tencent.smtt.sdk.TbsListener;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

public final class X5Initializer {
    public static final X5Initializer INSTANCE = new X5Initializer();

    private X5Initializer() {
    }

    /**
     * Bridge that lets the anonymous init callback call the private applyTbsSettings.
     */
    public static final void access$applyTbsSettings(X5Initializer x5Initializer, Context context) {
        x5Initializer.applyTbsSettings(context);
    }

    public static final void init(final Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        INSTANCE.applyTbsSettings(context);
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {
                // stringPlus joins with no separator, so a code of 100 logs "onDownloadFinish100".
                Log.d("X5Init", Intrinsics.stringPlus("onDownloadFinish", Integer.valueOf(i)));
            }

            @Override
            public void onInstallFinish(int i) {
                Log.d("X5Init", Intrinsics.stringPlus("onInstallFinish", Integer.valueOf(i)));
            }

            @Override
            public void onDownloadProgress(int i) {
                Log.d("X5Init", Intrinsics.stringPlus("onDownloadProgress", Integer.valueOf(i)));
            }
        });
        QbSdk.initX5Environment(context.getApplicationContext(), new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean coreIsReady) {
                Log.d("X5Init", Intrinsics.stringPlus("onViewInitFinished is ", Boolean.valueOf(coreIsReady)));
                // The isDownloading check means this callback starts a download only when none is
                // already running.
                if (!coreIsReady && !TbsDownloader.isDownloading()) {
                    QbSdk.reset(context.getApplicationContext());
                    // The settings are reapplied after reset and before startDownload, in that
                    // order.
                    X5Initializer.access$applyTbsSettings(X5Initializer.INSTANCE, context.getApplicationContext());
                    TbsDownloader.startDownload(context.getApplicationContext());
                }
            }

            @Override
            public void onCoreInitFinished() {
            }
        });
    }

    private final void applyTbsSettings(Context context) {
        Map<String, Object> settings = new LinkedHashMap<>();
        settings.put("use_speedy_classloader", true);
        settings.put("use_dexloader_service", true);


        Bundle data = new Bundle();
        String serial = DeviceUtils.getSerialNumber();

        data.putString("serial", serial);
        // Each applyTbsSettings call sets both the settings map and the serial-based user data,
        // and allows downloads without Wi-Fi.
        QbSdk.initTbsSettings(settings);
        QbSdk.setUserID(context, data);
        QbSdk.setDownloadWithoutWifi(true);
    }
}
