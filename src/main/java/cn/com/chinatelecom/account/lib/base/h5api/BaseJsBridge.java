/*
 * Exposes native helpers to page JavaScript through @JavascriptInterface methods, covering device
 * and user identifiers, screen height, network state, keyboard hiding, the current time, and
 * clearing the access code cached in AccessCodeManager. Each method works from the Context given
 * to the constructor, and getScreenHeight requires that Context to be an Activity.
 */
package cn.com.chinatelecom.account.lib.base.h5api;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import cn.com.chinatelecom.account.lib.app.utils.DeviceInfoUtil;
import cn.com.chinatelecom.account.lib.app.utils.DisplayUtil;
import cn.com.chinatelecom.account.lib.app.utils.NetworkUtil;
import cn.com.chinatelecom.account.lib.base.request.ApiParamBuilder;
import cn.com.chinatelecom.account.lib.base.manager.AccessCodeManager;
import cn.com.chinatelecom.account.lib.base.model.AuthCodeCache;

public abstract class BaseJsBridge {

    private Context context;

    public BaseJsBridge(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public String getClassName() {
        return "JSKitOnClient";
    }

    /**
     * 获取userGuid
     */
    @JavascriptInterface
    public String getUserGUID() {
        return DeviceInfoUtil.getUserGUID(context);
    }

    /**
     * 删除授权码
     */
    @JavascriptInterface
    public void delAccessCodeData() {
        // Clears the access code that AccessCodeManager shares across the process, so a later
        // CanGetmobileReceiver callback sends the page an empty JSON object.
        AccessCodeManager.setCurrentAccessCode((AuthCodeCache) null);
    }

    /**
     * 获取手机屏幕高度
     */
    @JavascriptInterface
    public int getScreenHeight() {
        // Takes the screen height in pixels, subtracts the status bar, converts the result to dp
        // and truncates it to an int. Both casts throw ClassCastException unless the Context is an
        // Activity.
        return (int) DisplayUtil.pxToDp(context, DisplayUtil.getScreenHeight((Activity) context)
                - DisplayUtil.getStatusBarHeight((Activity) context));
    }

    /**
     * 获取设备信息
     */
    @JavascriptInterface
    public String getDeviceData() {
        return ApiParamBuilder.buildDeviceParamsJson(context);
    }

    /**
     * 是否有网络
     */
    @JavascriptInterface
    public String isNetworkAvailable(String str) {
        boolean isNetAvaile = NetworkUtil.isNetworkAvailable(context);
        // Returns the text "true" or "false" rather than a boolean, so the page compares strings.
        return isNetAvaile ? "true" : "false";
    }

    /**
     * 隐藏客户端键盘
     */
    @JavascriptInterface
    public void hideClientKeyBoard() {
        DisplayUtil.hideKeyboard(context);
    }

    /**
     * 获取当前时间戳
     */
    @JavascriptInterface
    public String getCurrTimeStamp() {
        // Milliseconds since the epoch, returned as decimal text.
        String res = Long.toString(System.currentTimeMillis());
        return res;
    }

}
