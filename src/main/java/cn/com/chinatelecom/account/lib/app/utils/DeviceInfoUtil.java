package cn.com.chinatelecom.account.lib.app.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import cn.com.chinatelecom.account.lib.app.prefs.SharedPrefs;

import java.util.UUID;

/** The device facts the SDK sends with its requests and logs. */
public final class DeviceInfoUtil {

    private DeviceInfoUtil() {
    }

    public static String getRequestId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** A random id made once per install and kept in the SDK's preferences. */
    public static String getUserGUID(Context context) {
        String guid = SharedPrefs.getString(context, "key_guid", "");
        if (TextUtils.isEmpty(guid)) {
            guid = getRequestId();
            SharedPrefs.putString(context, "key_guid", guid);
        }
        return guid;
    }

    public static String getDeviceId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return TextUtils.isEmpty(id) ? getUserGUID(context) : id;
        } catch (Exception e) {
            return getUserGUID(context);
        }
    }

    public static String getLogDeviceId(Context context) {
        return context == null ? "" : getDeviceId(context);
    }

    public static String getUserAgentInstance(Context context) {
        String ua = System.getProperty("http.agent");
        return ua == null ? "" : ua;
    }

    /** The IMEI and IMSI need READ_PHONE_STATE, which the SDK does not ask for: "". */
    public static String getIMEI(Context context) {
        return "";
    }

    public static String getIMSI(Context context) {
        return "";
    }

    public static String getSysVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getOperatorType(Context context) {
        return NetworkUtil.getOperatorType(context);
    }

    public static String getAppSelfVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** Android hides the MAC address from apps: the fixed value it reports. */
    public static String getMac() {
        return "02:00:00:00:00:00";
    }
}
