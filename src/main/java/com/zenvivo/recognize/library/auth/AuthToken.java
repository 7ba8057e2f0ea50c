package com.zenvivo.recognize.library.auth;

import android.content.Context;

/**
 * The app's credentials for the recognition service, sent with each token request.
 */
public final class AuthToken {

    private static String appId;
    private static String appKey;
    private static String packageName;

    private AuthToken() {
    }

    public static void init(Context context, String id, String key) {
        appId = id;
        appKey = key;
        packageName = context.getPackageName();
    }

    public static String getAppId() {
        return appId;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getPackageName() {
        return packageName;
    }
}
