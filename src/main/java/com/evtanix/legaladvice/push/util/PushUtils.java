/*
 * Keeps this device registered with the app's push backend and decodes push payloads.
 * updatePushState collects a vendor token, a vendor tag, a device id and the OS version, then
 * calls LegalApi.registerPush. saveUserId and deleteUserId change the cached "user_id" before
 * calling it. When no token is stored, the token lookup starts the vendor SDK registration and
 * yields "-1", which makes updatePushState stop. parsePushModel builds LaPushModel from the JSON
 * the handler activities receive, and handleModelIntent and handleDataIntent pass the resulting
 * URL, or an intent data URI, to SchemeRouter.
 */
package com.evtanix.legaladvice.push.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.evtanix.legaladvice.LegalApplication;
import com.evtanix.legaladvice.analytics.EventLogger;
import com.evtanix.legaladvice.callback.LegalApi;
import com.evtanix.legaladvice.content.model.ValueHolder;
import com.evtanix.legaladvice.common.utils.EventBusHelper;
import com.evtanix.legaladvice.push.huawei.HonorPushManager;
import com.evtanix.legaladvice.push.huawei.HuaweiPushManager;
import com.evtanix.legaladvice.push.model.LaPushInfoModel;
import com.evtanix.legaladvice.push.model.LaPushModel;
import com.evtanix.legaladvice.push.oppo.OppoPushCallback;
import com.evtanix.legaladvice.push.vivo.VivoPushManager;
import com.evtanix.legaladvice.util.ActivityStack;
import com.evtanix.legaladvice.util.AppUtils;
import com.evtanix.legaladvice.util.DateUtils;
import com.evtanix.legaladvice.util.DebugUtils;
import com.evtanix.legaladvice.util.Logger;
import com.evtanix.legaladvice.util.SchemeRouter;
import com.evtanix.legaladvice.util.StringUtils;
import com.evtanix.legaladvice.util.UserSession;
import com.evtanix.legaladvice.util.ViewUtils;
import com.evtanix.legaladvice.common.prefs.SpHelper;
import com.xiaomi.mipush.sdk.MiPushClient;
import pushsdk.oppo.client.api.OppoPushClient;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * A singleton holder with no other fields, so all persisted data sits in the "legal_sp_info"
 * preferences.
 */
public final class PushUtils {
    public static final PushUtils INSTANCE = new PushUtils();

    private PushUtils() {
    }

    // 本地没有token时发起注册，并返回"-1"
    private static String getPushToken() {
        String pushToken = "";
        Activity activity = ActivityStack.getTopActivity();
        // Without a top activity the token is empty, and updatePushState then stops before any
        // server call.
        if (activity == null) {
            return pushToken;
        }
        // 华为流程
        if (AppUtils.isHuaweiOnly()) {
            pushToken = SpHelper.getString("legal_sp_info", "huawei_device_token");
            if (TextUtils.isEmpty(pushToken)) {
                HuaweiPushManager.getInstance().requestTokenAsync();
                // updatePushState skips registration for "-1", so this call only starts the vendor
                // request. The server is reached by a later updatePushState once a token is
                // stored.
                pushToken = "-1";
            }
            //荣耀流程
        } else if (AppUtils.isHonorDevice()) {
            pushToken = SpHelper.getString("legal_sp_info", "honor_device_token");
            if (TextUtils.isEmpty(pushToken)) {
                HonorPushManager.connectHonorPush();
                pushToken = "-1";
            }
        } else if (AppUtils.isXiaomiRom()) {
            pushToken = SpHelper.getString("legal_sp_info", "mi_reg_id");
            // 小米平台对应legal_advice的AppId和AppKey
            if (TextUtils.isEmpty(pushToken)) {
                MiPushClient.registerPush(activity, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");
                pushToken = "-1";
            }
        } else if (AppUtils.isOppoRom()) {
            pushToken = SpHelper.getString("legal_sp_info", "oppo_reg_id");
            if (TextUtils.isEmpty(pushToken)) {
                // 注册oppo推送
                OppoPushClient.register(activity, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET", new OppoPushCallback());
                pushToken = "-1";
            }
        } else if (AppUtils.isVivoRom()) {
            pushToken = SpHelper.getString("legal_sp_info", "vivo_reg_id");
            if (TextUtils.isEmpty(pushToken)) {
                VivoPushManager.turnOnPushAndRegister();
                pushToken = "-1";
            }
        } else {
            // Unsupported ROMs get a non-empty placeholder, so they still register with the
            // backend under the tag "otherDevice" and without a vendor token.
            pushToken = "otherDevice";
        }
        if (pushToken == null) {
            pushToken = "";
        }
        return pushToken;
    }

    public static final String getAppCode() {
        if (DebugUtils.isDebug()) {
            return "267";
        }
        return "344";
    }

    /**
     * Uses the same vendor order as getPushToken. For example, a device passing both the
     * Huawei-only and Xiaomi checks reports "hw" with the Huawei token.
     */
    private static String getPushDevice() {
        String deviceType = "";
        if (AppUtils.isHuaweiOnly()) {
            deviceType = "hw";
        } else if (AppUtils.isHonorDevice()) {
            deviceType = "honor";
        } else if (AppUtils.isXiaomiRom()) {
            deviceType = "mi";
        } else if (AppUtils.isOppoRom()) {
            deviceType = "oppo";
        } else if (AppUtils.isVivoRom()) {
            deviceType = "vivo";
        } else {
            deviceType = "otherDevice";
        }
        return deviceType;
    }

    /**
     * Returns "0" without a top activity. Otherwise it returns getDeviceId, which gives a fresh
     * random UUID on each call when its inputs are unavailable.
     */
    private static String getDeviceUuid() {
        Activity activity = ActivityStack.getTopActivity();
        if (activity == null) {
            return "0";
        }
        return INSTANCE.getDeviceId(activity);
    }

    public static final void reportPushEvent() {
        EventBusHelper.Logger.logEvent(new ValueHolder(8));
    }

    /**
     * Returns null for null or invalid text and for any JSON error. A valid object always yields a
     * model, with a null info model when "APPMSG" is absent or not an object. Missing top-level
     * keys become empty strings through optString.
     */
    public final LaPushModel parsePushModel(String pushData) {
        boolean isValid = pushData != null && ViewUtils.isValidText(pushData);
        String id = "", desc = "", appId = "", appMsg = "", tipType = "", title = "";
        LaPushInfoModel yqPushInfoModel = null;
        if (isValid) {
            try {
                JSONObject data = new JSONObject(pushData);
                id = data.optString("ID");
                desc = data.optString("DESC");
                appId = data.optString("APPID");
                title = data.optString("TITLE");
                tipType = data.optString("TIPTYPE");
                JSONObject msgJson = data.optJSONObject("APPMSG");
                // appMsg keeps the raw APPMSG object as JSON text, whichever info-model variant is
                // built below.
                appMsg = msgJson != null ? msgJson.toString() : "";
                if (msgJson != null) {
                    // Only an action of 0 builds the variant with display flags. A missing key or
                    // another number takes the branch that keeps the URL and event_id.
                    if (msgJson.has("action") && msgJson.optInt("action") == 0) {
                        String schemeUrl = msgJson.optString("scheme_url");
                        boolean isShowAppBar = true;
                        boolean isShowStatusBar = true;

                        // Both flags default to true, and the JSON fields are read only when
                        // present.
                        if (msgJson.has("isShowAppBar")) {
                            isShowAppBar = msgJson.optBoolean("isShowAppBar", true);
                        }

                        if (msgJson.has("isShowStatusBar")) {
                            isShowStatusBar = msgJson.optBoolean("isShowStatusBar", true);
                        }

                        // The URL can only turn flags off. With scheme_url "x?isShowAppBar=false"
                        // the app bar is hidden even if the JSON says true, and nothing in the URL
                        // turns a flag back on.
                        if (!TextUtils.isEmpty(schemeUrl) && schemeUrl.contains("isShowAppBar=false")) {
                            isShowAppBar = false;
                        }
                        if (!TextUtils.isEmpty(schemeUrl) && schemeUrl.contains("isShowStatusBar=false")) {
                            isShowStatusBar = false;
                        }
                        yqPushInfoModel = new LaPushInfoModel(schemeUrl, isShowAppBar, isShowStatusBar);
                    } else {
                        String url = msgJson.optString("scheme_url");
                        String event_id = msgJson.optString("event_id");
                        yqPushInfoModel = new LaPushInfoModel(url, event_id);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any parse error drops the whole payload instead of returning a partial model.
                return null;
            }
            return new LaPushModel(title, desc, appId, appMsg, id, tipType, yqPushInfoModel);
        }
        return null;
    }

    /**
     * 销毁id缓存
     */
    public final void deleteUserId() {
        Logger.debug("LegalPushUtils", "deleteUserId");
        SpHelper.remove("legal_sp_info", "user_id");
        updatePushState(false);
    }

    /**
     * 获取设备id
     */
    @SuppressLint("HardwareIds")
    public final String getDeviceId(Context context) {
        String wifiAddress = "";
        String androidId = "";
        String deviceId = "";
        if (context == null) {
            return deviceId;
        }
        try {
            WifiManager mWifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = null;
            if (mWifi != null) {
                info = mWifi.getConnectionInfo();
            }
            if (info != null) {
                wifiAddress = info.getMacAddress();
            }
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception pe) {
            pe.printStackTrace();
        }
        if (wifiAddress == null || !ViewUtils.isValidText(wifiAddress)
                || androidId == null || !ViewUtils.isValidText(androidId)) {
            deviceId = UUID.randomUUID().toString();
        } else {
            // The MAC hash, sign-extended to a long, fills the most significant half. The
            // ANDROID_ID hash shifted left by 32 fills the least significant half, whose low 32
            // bits are therefore zero; for example, a hash of 1 gives 0x0000000100000000.
            UUID uuid = new UUID(wifiAddress.hashCode(), ((long) androidId.hashCode()) << 32);
            deviceId = uuid.toString();
        }
        return deviceId;
    }


    public final boolean areNotificationsEnabled(Context context) {
        return context != null && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * 开启软件的通知栏设置界面
     */
    public final void openNotificationSettings(Context context) {
        if (context == null) {
            return;
        }
        Intent mIntent = new Intent();
        try {
            // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the settings screen.
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // API 26 and later open the app's own notification page, while older versions fall
            // back to the app details screen.
            if (Build.VERSION.SDK_INT >= 26) {
                // android 8.0引导
                mIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                mIntent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            } else {
                // 其他
                mIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                mIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
                mIntent.putExtra("app_package", context.getPackageName());
                mIntent.putExtra("app_uid", context.getApplicationInfo().uid);
            }
            context.startActivity(mIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 推送跳转处理
     */
    public final void handleModelIntent(Intent itent, Activity context) {
        // The open is counted as coming from push before the extras are checked, so it is reported
        // even when no model is attached.
        reportOpenApp("推送");
        Bundle arguments = itent.getExtras();
        if (arguments == null || arguments.isEmpty()) {
            return;
        }
        // Reads the key the handler activities fill in. The "ACCESS" marker is not consulted here,
        // and a missing or foreign object means nothing is routed.
        Serializable serializableExtra = arguments.getSerializable("LA_PUSH_INFO_MODEL");
        LaPushInfoModel yqPushInfoModel = serializableExtra instanceof LaPushInfoModel ? (LaPushInfoModel) serializableExtra : null;
        if (yqPushInfoModel != null) {
            SchemeRouter.openSchemeUrl(context, yqPushInfoModel.getUrl());
        }
    }

    public final void handleDataIntent(Intent itent, Activity context) {
        Uri data = itent.getData();
        if (data != null) {
            SchemeRouter.openSchemeUrl(context, data.toString());
        }
    }

    /**
     * 缓存id
     */
    public final void saveUserId(String userId) {
        Logger.debug("LegalPushUtils", "saveUserId: " + userId);
        // An empty id is ignored and triggers no re-registration.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        SpHelper.putString("legal_sp_info", "user_id", userId);
        updatePushState(true);
    }

    /**
     * Reports the current source as content and the day's first source as userType. For example, a
     * first call with A today stores A under today's key, and a later call with B reports content
     * B and userType A.
     */
    public final void reportOpenApp(String comeFrom) {
        Map<String, Object> map = new HashMap<>();
        map.put("content", comeFrom);
        String date = DateUtils.getToday();
        String key = date + "today_open_app_comefrom";
        String value = SpHelper.getString("legal_sp_info", key);
        String todayFirst = comeFrom;
        if (StringUtils.isBlankString(value)) {
            SpHelper.putString("legal_sp_info", key, comeFrom);
        } else {
            todayFirst = value;
        }
        map.put("userType", todayFirst);
        EventLogger.sendShow("Fazhi_da_launchPage_openAPP_alltype", map);
    }


    /**
     * 请求用户状态更新
     */
    public final void updatePushState(boolean hasUser) {
        Logger.debug("LegalPushUtils", "updatePushState: " + hasUser);
        String pushToken = PushUtils.getPushToken();
        String pushDevice = PushUtils.getPushDevice();
        String deviceUuid = PushUtils.getDeviceUuid();
        Logger.debug("LegalPushUtils", "appToken= " + pushToken + " uuid " + deviceUuid + " getPushDevice= " + pushDevice);
        String deviceOsVersion = Build.VERSION.RELEASE;
        boolean notificationsEnabled = areNotificationsEnabled(LegalApplication.Companion.getApplication());
        String closePush = notificationsEnabled ? "0" : "1";
        // Among the helpers in this class, only getPushToken can return an empty string, which
        // happens when no activity is on top.
        if (TextUtils.isEmpty(pushToken) || TextUtils.isEmpty(pushDevice) || TextUtils.isEmpty(deviceUuid) || TextUtils.isEmpty(deviceOsVersion) || TextUtils.isEmpty(closePush)) {
            Logger.debug("LegalPushUtils", "从获取设备相关数据出错,停止注册push");
            return;
        }

        // A registration just started by getPushToken is not sent. The server call waits for a
        // later update with a stored token.
        if ("-1".equals(pushToken)) {
            Logger.debug("LegalPushUtils", "未获取到pushToken,停止注册push");
            return;
        }
        String deviceName = "";
        // The user id replaces the device uuid as the device name only when hasUser is true and
        // UserSession has an id, so deleteUserId always sends the uuid.
        if (!hasUser || UserSession.getUserId() == null) {
            deviceName = deviceUuid;
        } else {
            deviceName = UserSession.getUserId();
        }
        LegalApi.getInstance().registerPush(deviceName, pushToken, pushDevice, deviceUuid, deviceOsVersion);
    }
}
