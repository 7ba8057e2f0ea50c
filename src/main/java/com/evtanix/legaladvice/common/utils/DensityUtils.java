package com.evtanix.legaladvice.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.evtanix.legaladvice.util.FileUriUtils;
import com.evtanix.legaladvice.util2.AppContext;

import java.io.File;

/**
 * Screen size and dp/px conversion, plus the install intent for a downloaded APK.
 */
public class DensityUtils {

    private DensityUtils() {
    }

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int px2dp(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }

    /** The screen's width and height in pixels. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /** An intent that installs the APK at the given path. */
    public static Intent getInstallIntent(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (apkPath != null) {
            Uri uri = FileUriUtils.getFileUri(context, new File(apkPath));
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        }
        return intent;
    }

    public static void installApk(Context context, String apkPath) {
        if (context == null || apkPath == null || !new File(apkPath).exists()) {
            return;
        }
        context.startActivity(getInstallIntent(context, apkPath));
    }

    public static boolean isNetworkAvailable() {
        Context context = AppContext.getApplication();
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
