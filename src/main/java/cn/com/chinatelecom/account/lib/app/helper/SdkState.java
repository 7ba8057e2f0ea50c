/*
 * Process-wide static store for the SDK's token, app key, auth configuration, carrier info and a
 * result code, all set and read through static methods with no locking. Each getter that reads a
 * nested object returns null when that object was never set; isEnabled returns true instead.
 * normalizeType rewrites the stored config's type in place, so its result depends on calls made
 * earlier.
 */
package cn.com.chinatelecom.account.lib.app.helper;

import java.util.ArrayList;

public final class SdkState {
    /**
     * Only changed through setToken and read through getToken.
     */
    private static String token;
    private static String appKey;
    private static int sdkVersion = 1;
    /**
     * Public, so callers can also assign it directly; every config getter below reads whatever
     * object is here at call time.
     */
    public static AuthConfig2 authConfig;

    public static class AuthConfig2 {
        public String clientId = null;
        public ArrayList<String> ips = null;
        /**
         * Defaults to true, the same answer isEnabled gives when no config is set at all.
         */
        public boolean enabled = true;
        public String sign = null;
        public String type = null;
        public String url;
    }

    public static class CarrierInfo {
        public String code;
        public String name;
    }

    public static void setAppKey(String str) {
        appKey = str;
    }


    public static void setAuthConfig(AuthConfig2 authConfig2) {
        authConfig = authConfig2;
    }

    public static void setCarrierInfo(CarrierInfo carrierInfo2) {
        carrierInfo = carrierInfo2;
    }

    /**
     * Public and starts at -1; no method in this class reads or writes it.
     */
    public static int resultCode = -1;
    public static CarrierInfo carrierInfo;

    public static String getToken() {
        return token;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getCarrierName() {
        // The field is read once into a local so the null check and the read see the same object
        // even if setCarrierInfo runs in between.
        CarrierInfo carrierInfo2 = carrierInfo;
        if (carrierInfo2 != null) {
            return carrierInfo2.name;
        }
        return null;
    }

    public static String getCarrierCode() {
        CarrierInfo carrierInfo2 = carrierInfo;
        if (carrierInfo2 != null) {
            return carrierInfo2.code;
        }
        return null;
    }


    public static String getAuthUrl() {
        AuthConfig2 authConfig2 = authConfig;
        if (authConfig2 != null) {
            return authConfig2.url;
        }
        return null;
    }

    // Maps the numeric type codes to their short names; any other value becomes "mm"
    public static String normalizeType() {
        AuthConfig2 authConfig2 = authConfig;
        if (authConfig2 == null) {
            return null;
        }
        // Example: type "1" fails the "2" test, passes the "1" test, becomes "dm" and is stored
        // back, so a second call sees "dm" and keeps it; a null type is left null and returned as
        // null.
        if (authConfig2.type == null || !authConfig.type.equals("2")) {
            if (authConfig.type == null || !authConfig.type.equals("1")) {
                if (authConfig.type == null || !authConfig.type.equals("3")) {
                    if (!(authConfig.type == null || authConfig.type.equals("dm") || authConfig.type.equals("zm") || authConfig.type.equals("dv"))) {
                        authConfig.type = "mm";
                    }
                } else {
                    authConfig.type = "dv";
                }
            } else {
                authConfig.type = "dm";
            }
        } else {
            authConfig.type = "zm";
        }
        return authConfig.type;
    }


    public static boolean isEnabled() {
        AuthConfig2 authConfig2 = authConfig;
        if (authConfig2 != null) {
            return authConfig2.enabled;
        }
        return true;
    }

    public static String getClientId() {
        AuthConfig2 authConfig2 = authConfig;
        if (authConfig2 != null) {
            return authConfig2.clientId;
        }
        return null;
    }

    public static String getSign() {
        AuthConfig2 authConfig2 = authConfig;
        if (authConfig2 != null) {
            return authConfig2.sign;
        }
        return null;
    }

    /**
     * Returns the config's own list object, so changes a caller makes to it show up in the stored
     * config.
     */
    public static ArrayList<String> getIps() {
        AuthConfig2 authConfig2 = authConfig;
        if (authConfig2 != null) {
            return authConfig2.ips;
        }
        return null;
    }

    public static void setToken(String str) {
        token = str;
    }
}
