/*
 * Launches WeChat mini programs through the application's IWXAPI and decodes file lists passed
 * back as URL-encoded JSON. Every launch first checks that WeChat is installed, then sends a
 * WXLaunchMiniProgram request with user name, path and mini program type. launchFileChooser builds
 * the chooser page's query path from session data, launches it and stores its callback in a static
 * field. Code elsewhere fetches that callback with getCallback, so only the most recently
 * registered callback is reachable.
 */
package com.evtanix.legaladvice.common.wxmini;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtanix.legaladvice.LegalApplication;
import com.evtanix.legaladvice.bean.HxFile;
import com.evtanix.legaladvice.bean.user.OrgRoleInfo;
import com.evtanix.legaladvice.util.UserSession;
import com.evtanix.legaladvice.util.ViewUtils;
import com.evtanix.legaladvice.util2.ToastUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.List;

/**
 * 微信小程序帮助类
 */
public final class WxMiniProgramHelper {

    public static final WxMiniProgramHelper INSTANCE = new WxMiniProgramHelper();

    private WxMiniProgramHelper() {
    }

    /**
     * Static, so it is shared across all callers and outlives the launch. Each launchFileChooser
     * call replaces it, and nothing here clears it.
     */
    private static StringCallback callback;

    public static StringCallback getCallback() {
        return callback;
    }

    public static void setCallback(StringCallback callback) {
        WxMiniProgramHelper.callback = callback;
    }

    public static boolean isWeChatInstalled() {
        IWXAPI wxApi = LegalApplication.Companion.getWxApi();
        // Returns false when the WeChat API has not been initialised, as well as when WeChat is
        // absent.
        return wxApi != null && wxApi.isWXAppInstalled();
    }

    public static void launchMiniProgram(String username, String path, int miniprogramType) {
        if (!isWeChatInstalled()) {
            // The user sees a toast and no request is sent.
            ToastUtils.show("未检测到微信客户端，请安装后重试！");
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username;
        req.path = path;
        req.miniprogramType = miniprogramType;
        IWXAPI api = LegalApplication.Companion.getWxApi();
        if (api != null) {
            api.sendReq(req);
        }
    }

    public static void launchMiniProgram(String path) {
        // Uses a fixed mini program user name and lets the build type choose the mini program
        // type.
        launchMiniProgram("YOUR_MINI_PROGRAM_ID", path);
    }

    /**
     * Debug builds use mini program type 2 and other builds use type 0.
     */
    public static void launchMiniProgram(String username, String path) {
        int miniprogramType;
        if (LegalApplication.Companion.isDebugBuild()) {
            miniprogramType = 2;
        } else {
            miniprogramType = 0;
        }
        launchMiniProgram(username, path, miniprogramType);
    }

    public static List<HxFile> parseHxFiles(String extMsg) {
        try {
            // The message arrives URL-encoded, so it is decoded as UTF-8 before Gson parses it as
            // a JSON array of HxFile.
            String allFile = URLDecoder.decode(extMsg, "UTF-8");
            Gson gson = new Gson();
            Type type = new TypeToken<List<HxFile>>() {
            }.getType();
            List<HxFile> hxFiles = gson.fromJson(allFile, type);
            // Both an empty array and a null parse result fall through to null, so callers only
            // ever get a non-empty list or null.
            if (hxFiles != null && !hxFiles.isEmpty()) {
                return hxFiles;
            }
        } catch (Exception e) {
            // Any decoding or parsing failure is printed and swallowed, and the method returns
            // null.
            e.printStackTrace();
        }
        return null;
    }

    public static void launchFileChooser(String scene, Integer fileCount, StringCallback callback) {
        // A null or invalid scene becomes an empty parameter value instead of being left out of
        // the query.
        String sceneValue = (scene != null && ViewUtils.isValidText(scene)) ? scene : "";
        String maxFileCount;
        if (fileCount == null) {
            maxFileCount = "";
        } else {
            maxFileCount = String.valueOf(fileCount);
        }
        String userId = UserSession.getUserId();
        if (userId == null) {
            userId = "";
        }
        OrgRoleInfo roleInfo = UserSession.getOrgRoleInfo();
        String roleOrgId = roleInfo != null ? roleInfo.getOrg_id() : null;
        String orgId = roleOrgId != null ? roleOrgId : "";
        // Missing values become empty strings. For example userId "u1", no scene, no org and
        // fileCount 3 give pages/chooseFileNew/index?userId=u1&scene=&orgId=&fileCount=3.
        String path = "pages/chooseFileNew/index" +
                "?userId=" + userId +
                "&scene=" + sceneValue +
                "&orgId=" + orgId +
                "&fileCount=" + maxFileCount;
        launchMiniProgram(path);
        // The callback is stored after the launch call returns, even when WeChat was missing and
        // nothing was launched.
        setCallback(callback);
    }
}
