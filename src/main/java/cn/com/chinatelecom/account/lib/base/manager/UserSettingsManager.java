package cn.com.chinatelecom.account.lib.base.manager;

import android.content.Context;

import cn.com.chinatelecom.account.lib.app.a.RequestSigner;
import cn.com.chinatelecom.account.lib.app.net.HttpRequest;
import cn.com.chinatelecom.account.lib.app.net.ServerInfo;
import cn.com.chinatelecom.account.lib.base.entities.SwitchStatusResModel;
import cn.com.chinatelecom.account.lib.base.entities.UserDeviceInfoResModel;
import cn.com.chinatelecom.account.lib.base.request.ResourceApi;
import cn.com.chinatelecom.account.lib.base.request.ResponseParser;

import java.util.HashMap;
import java.util.Map;

/** The account's settings at the account server: its signed-in devices and its login switch. Calls block. */
public final class UserSettingsManager {

    private UserSettingsManager() {
    }

    private static ServerInfo post(Context context, String path, String appId, String appSecret, Map<String, String> query) {
        query.put("timeStamp", Long.toString(ServerTimeManager.getServerTimeMillis(context)));
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        ServerInfo info = HttpRequest.post(context, ResourceApi.ACCOUNT_HOST + path, headers,
                RequestSigner.signedQuery("30020", "json", "v1.5", appId, appSecret, query), null);
        ServerTimeManager.handleResponseCode9999(context, info);
        return info;
    }

    private static Map<String, String> token(String accessToken) {
        Map<String, String> query = new HashMap<>();
        query.put("accessToken", accessToken);
        return query;
    }

    public static UserDeviceInfoResModel getAllUserDeviceInfo(Context context, String appId, String appSecret, String accessToken) {
        return ResponseParser.parseUserDeviceList(post(context, "/api/userDevices.do", appId, appSecret, token(accessToken)));
    }

    public static UserDeviceInfoResModel deleteUserDeviceInfo(Context context, String appId, String appSecret,
                                                              String accessToken, String deviceId) {
        Map<String, String> query = token(accessToken);
        query.put("deviceId", deviceId);
        return ResponseParser.parseUserDeviceList(post(context, "/api/deleteUserDevice.do", appId, appSecret, query));
    }

    public static UserDeviceInfoResModel deleteAllUserDeviceInfo(Context context, String appId, String appSecret, String accessToken) {
        return ResponseParser.parseUserDeviceList(post(context, "/api/deleteAllUserDevices.do", appId, appSecret, token(accessToken)));
    }

    public static SwitchStatusResModel setUserSwitchStatus(Context context, String appId, String appSecret,
                                                           String accessToken, String status) {
        Map<String, String> query = token(accessToken);
        query.put("status", status);
        return ResponseParser.parseSwitchStatus(post(context, "/api/setSwitchStatus.do", appId, appSecret, query));
    }

    public static SwitchStatusResModel querySwitchStatus(Context context, String appId, String appSecret, String accessToken) {
        return ResponseParser.parseSwitchStatusAlt(post(context, "/api/querySwitchStatus.do", appId, appSecret, token(accessToken)));
    }
}
