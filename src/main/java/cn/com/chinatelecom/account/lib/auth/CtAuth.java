/*
 * Public entry point of the SDK, reached through the getInstance singleton. init must run first:
 * it stores the app key and secret in SdkState, sets up SSL, and starts the resource updater once
 * per process. The page-opening auth methods throw IllegalArgumentException while either value is
 * still null. When ResourcePathUtil.getSwitchType reports "1", those methods fail the call with
 * code -7999001. Otherwise they refresh the cached pre-login status, write page configuration into
 * static SdkState fields, register the listener with ResultDispatcher and launch the page by class
 * name. The remaining methods pass the stored key and secret, plus the caller's arguments,
 * straight to the account, settings and safe-code managers.
 */
package cn.com.chinatelecom.account.lib.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.com.chinatelecom.account.lib.app.helper.SdkState;
import cn.com.chinatelecom.account.lib.app.helper.dispatch.ResultDispatcher;
import cn.com.chinatelecom.account.lib.app.helper.listener.AuthResultListener;
import cn.com.chinatelecom.account.lib.app.helper.listener.CtListener;
import cn.com.chinatelecom.account.lib.app.helper.listener.PreCodeListener;
import cn.com.chinatelecom.account.lib.app.helper.listener.SafeCodeResultListener;
import cn.com.chinatelecom.account.lib.app.net.SslInit;
import cn.com.chinatelecom.account.lib.app.utils.ActivityLauncher;
import cn.com.chinatelecom.account.lib.app.utils.AuthHelper;
import cn.com.chinatelecom.account.lib.app.utils.ConfigFlags;
import cn.com.chinatelecom.account.lib.app.utils.ErrorMessages;
import cn.com.chinatelecom.account.lib.app.utils.NetworkUtil;
import cn.com.chinatelecom.account.lib.app.utils.ResourcePathUtil;
import cn.com.chinatelecom.account.lib.base.entities.AuthConfig;
import cn.com.chinatelecom.account.lib.base.entities.AuthResultModel;
import cn.com.chinatelecom.account.lib.base.entities.QQVerifyResult;
import cn.com.chinatelecom.account.lib.base.entities.SafeCodeResultModel;
import cn.com.chinatelecom.account.lib.base.entities.SwitchStatusResModel;
import cn.com.chinatelecom.account.lib.base.entities.UserDeviceInfoResModel;
import cn.com.chinatelecom.account.lib.base.entities.WeChatVerifyResult;
import cn.com.chinatelecom.account.lib.base.entities.WeiboVerifyResult;
import cn.com.chinatelecom.account.lib.base.manager.AccessCodeManager;
import cn.com.chinatelecom.account.lib.base.manager.UserSettingsManager;
import cn.com.chinatelecom.account.lib.base.model.AuthCodeCache;
import cn.com.chinatelecom.account.lib.base.safeCode.SafeCodeManager;
import cn.com.chinatelecom.account.lib.base.safeCode.ui.CheckGestureActivity;
import cn.com.chinatelecom.account.lib.base.ui.QrCodeWebViewActivity;
import cn.com.chinatelecom.account.lib.base.ui.WebViewActivity;
import cn.com.chinatelecom.account.lib.resource.ResourceUpdater;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CtAuth {

    private static final String TAG = "CtAuth";

    // 是否初始化过，避免多次初始化
    private static boolean initialized = false;

    // 延迟取号的预登录结果
    private static int authStatus = -1;

    // 刷新授权结果码，如果本地缓存可以使用则直接返回，否则进行延迟取号
    private void refreshAuthStatus(Context paramContext) {

        // Reset first so a 0 from an earlier call cannot carry over. The status becomes 0 only
        // when a cached access code with a non-empty operatorType exists. Otherwise it stays -1,
        // even when the network is up, because the prefetch runs on its own thread and never
        // writes this field.
        authStatus = -1;
        AuthCodeCache accessCache = AccessCodeManager.getCurrentAccessCode();
        if (accessCache != null && !TextUtils.isEmpty(accessCache.operatorType)) {
            if (!TextUtils.isEmpty(accessCache.operatorType)) {
                authStatus = 0;
            }
        } else {
            if (!NetworkUtil.isNetworkAvailable(paramContext)) {
                authStatus = -1;
            } else {
                // The request is only started here; the caller reads authStatus as soon as this
                // returns, without waiting for the request to finish.
                prefetchAuthInfo(paramContext);
            }
        }
    }

    // 延迟取号
    private void prefetchAuthInfo(final Context paramContext) {
        // Runs the access-code request off the calling thread with the key and secret stored by
        // init; its result is not read here.
        new Thread() {
            @Override
            public void run() {
                AccessCodeManager t = new AccessCodeManager();
                t.requestAccessCode(paramContext, SdkState.getAppKey(),
                        SdkState.getToken());
            }
        }.start();
    }

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private volatile static CtAuth instance;

    /**
     * 获取对象的方法
     */

    public static CtAuth getInstance() {

        // The outer check skips locking once the instance exists; the inner check, made under the
        // class lock, stops two racing threads from each building one.
        if (instance == null) {
            synchronized (CtAuth.class) {
                if (instance == null) {
                    instance = new CtAuth();
                }
            }
        }
        return instance;
    }

    // 把结果回调到主线程
    public static void postResultOnMainThread(
            final SafeCodeResultModel paramResult,
            final SafeCodeResultListener resultListener) {

        // The callback runs on the main thread through mHandler. A null listener makes it a no-op,
        // and any Throwable thrown by the caller's callback is caught and printed so it does not
        // escape into the main looper.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (resultListener != null) {
                    try {
                        resultListener.onResult(paramResult);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }
        };
        mHandler.post(r);
    }

    /**
     *
     * 描述：初始化地方，接收CtAuth(context, appKey, appScrect)；方法提供的参数，
     * 所有使用CtAuth类的地方都需要有初始化
     *
     * @param paramContext 上下文
     * @param paramKey     SDK初始化参数
     * @param paramSecret  SDK初始化参数
     */
    public void init(Context paramContext, String paramKey,
            String paramSecret) {
        // Only null is rejected; empty strings pass these checks.
        if (paramContext == null) {
            //noinspection ConstantConditions
            throw new IllegalArgumentException("context must not be null!");
        }
        if (paramKey == null) {
            //noinspection ConstantConditions
            throw new IllegalArgumentException("appKey must not be null!");
        }
        if (paramSecret == null) {
            //noinspection ConstantConditions
            throw new IllegalArgumentException("appSecret must not be null!");
        }
        // Written on every call, so a later init replaces the key and secret that every other
        // method reads from SdkState.
        SdkState.setAppKey(paramKey);
        SdkState.setToken(paramSecret);

        // Runs on every call; only the resource update below is limited to the first call.
        SslInit.init();
        // 初始化资源管理者
        if (!initialized) {
            initialized = true;
            new ResourceUpdater().startUpdate(paramContext, paramKey,
                    paramSecret);
        }
    }

    public void setDebugMode(boolean paramBoolean) {
        // Sets a static flag that the whole process shares.
        ConfigFlags.enabledByDefault = paramBoolean;
    }

    public void setAuthConfig(AuthConfig config) {
        AuthHelper.setAuthConfig(config);
    }

    public void setBiometricEnnabled(boolean paramBoolean) {
        AuthHelper.setBiometryEnabled(Boolean.valueOf(paramBoolean));
    }

    /**
     * 描述：无密码登录获取授权页面方法
     *
     * @param paramContext 上下文
     */

    public void openAuthActivity(Context paramContext,
            final AuthResultListener paramListener) {
        // Both values come from init; calling before init fails here instead of launching a page
        // without credentials.
        if (SdkState.getAppKey() == null || SdkState.getToken() == null) {
            throw new IllegalArgumentException(
                    "Please call the init method");
        }

        // Switch type "1" ends the call with a -7999001 failure and opens no page; "0" and the
        // default "2" continue.
        String type = ResourcePathUtil.getSwitchType(paramContext);
        if ("1".equals(type)) {
            if (paramListener != null) {
                AuthResultModel p = new AuthResultModel();
                p.result = -7999001;
                p.msg = ErrorMessages
                        .getMessage(-7999001);
                paramListener.onFail(p);
            }
            return;
        }

        // Must run before the status is copied, because it sets authStatus synchronously to 0 or
        // -1.
        refreshAuthStatus(paramContext);// 预取号
        SdkState.resultCode = authStatus;// 本地预取号结果码

        // Clears any config left by the overload that takes extra options, so this page opens with
        // defaults.
        SdkState.setAuthConfig(null);

        // The listener is registered before the launch so that the page's result can be routed
        // through ResultDispatcher.
        ResultDispatcher.setAuthListener(paramListener);
        ActivityLauncher.startActivity(paramContext,
                "cn.com.chinatelecom.account.lib.base.ui.AuthActivity");

    }

    /**
     * 描述：无密码登录获取授权页面方法
     *
     * @param paramContext 上下文
     */
    public void openAuthActivity(Context paramContext, String appId,
            ArrayList<String> paramArrayList,
            HashMap<String, String> paramHashMap,
            final AuthResultListener paramListener) {
        if (SdkState.getAppKey() == null || SdkState.getToken() == null) {
            throw new IllegalArgumentException(
                    "Please call the init method");
        }

        String type = ResourcePathUtil.getSwitchType(paramContext);
        if ("1".equals(type)) {
            if (paramListener != null) {
                AuthResultModel p = new AuthResultModel();
                p.result = -7999001;
                p.msg = ErrorMessages
                        .getMessage(-7999001);
                paramListener.onFail(p);
            }
            return;
        }

        refreshAuthStatus(paramContext);// 预取号
        // Options come from the paramHashMap keys loginMode, modifyAccount, tokenAccount and
        // tokenOpenid; a null map leaves every option at its default.
        SdkState.AuthConfig2 config2 = new SdkState.AuthConfig2();
        config2.clientId = appId;
        config2.ips = paramArrayList;
        if (paramHashMap != null) {
            config2.type = paramHashMap.get("loginMode");
            String str = paramHashMap.get("modifyAccount");
            // Only the exact text "false" turns enabled off; null, empty or any other value keeps
            // the default.
            if (!TextUtils.isEmpty(str) && str.equals("false")) {
                config2.enabled = false;
            }
            config2.url = paramHashMap.get("tokenAccount");
            config2.sign = paramHashMap.get("tokenOpenid");
        }

        SdkState.resultCode = authStatus;// 本地预取号结果码
        SdkState.setAuthConfig(config2);

        ResultDispatcher.setAuthListener(paramListener);
        ActivityLauncher.startActivity(paramContext,
                "cn.com.chinatelecom.account.lib.base.ui.AuthActivity");

    }

    /**
     * 描述：打开我的页面
     *
     * @param paramAccessToken
     * @param paramListener
     */
    public void openMyPageActivity(Context paramContext,
            String paramAccessToken, CtListener paramListener) {
        // An empty token with a listener reports null through the callback and opens nothing; a
        // null listener returns without opening the page.
        if (paramContext == null
                || (TextUtils.isEmpty(paramAccessToken) && paramListener != null)) {
            paramListener.onCallBack(null);
            return;
        }
        if (paramListener == null) {
            return;
        }
        // The key, secret and token travel as intent extras. The listener is handed over through
        // the static WebViewActivity.listener field instead, so a second call replaces the first
        // listener.
        Intent localIntent = new Intent(paramContext,
                WebViewActivity.class);
        localIntent.putExtra("thirdAppId",
                SdkState.getAppKey());
        localIntent.putExtra("thirdAppSecret",
                SdkState.getToken());
        localIntent.putExtra("accessToken", paramAccessToken);
        paramContext.startActivity(localIntent);
        WebViewActivity.listener = paramListener;

    }

    /**
     * 描述：打开二维码登录页面
     *
     * @param paramContext
     * @param paramAccessToken
     * @param paramListener
     */
    public void openQrCodeLoginActivity(Context paramContext,
            String paramAccessToken, String ip, CtListener paramListener) {
        if (paramContext == null
                || (TextUtils.isEmpty(paramAccessToken) && paramListener != null)) {
            paramListener.onCallBack(null);
            return;
        }
        if (paramListener == null) {
            return;
        }
        // The target URL is built from the stored key and secret plus the caller's token and ip,
        // and is then passed as the requestUrl extra.
        String url = AccessCodeManager.queryTokenValue(paramContext,
                SdkState.getAppKey(), SdkState.getToken(),
                paramAccessToken, ip);
        Intent localIntent = new Intent(paramContext,
                QrCodeWebViewActivity.class);

        localIntent.putExtra("requestUrl", url);
        paramContext.startActivity(localIntent);
        // As with the my-page screen, the listener goes through a static field that a later call
        // overwrites.
        QrCodeWebViewActivity.listener = paramListener;

    }

    /**
     * 描述：根据预登录返回的accessToken获取当前用户拥有的设备信息
     *
     * @param paramContext
     * @param paramAccessToken
     * @return
     */
    public UserDeviceInfoResModel getAllUserDeviceInfo(Context paramContext,
            String paramAccessToken) {
        // Like the settings and verification methods below, this passes the stored key and secret
        // to the manager and returns its result unchanged. It opens no page and makes no init
        // check.
        return UserSettingsManager.getAllUserDeviceInfo(paramContext,
                SdkState.getAppKey(), SdkState.getToken(),
                paramAccessToken);
    }

    /**
     * 描述：根据预登录返回的accessToken和卡号删除单个设备信息
     *
     * @param paramContext
     * @param paramAccessToken
     * @param paramCardId
     * @return
     */
    public UserDeviceInfoResModel deleteUserDeviceInfo(Context paramContext,
            String paramAccessToken, String paramCardId) {
        return UserSettingsManager.deleteUserDeviceInfo(paramContext,
                SdkState.getAppKey(), SdkState.getToken(),
                paramAccessToken, paramCardId);
    }

    /**
     * 描述：根据预登录返回的accessToken删除当前用户拥有的设备信息
     *
     * @param paramContext
     * @param paramAccessToken
     * @return
     */
    public UserDeviceInfoResModel deleteAllUserDeviceInfo(Context paramContext,
            String paramAccessToken) {
        return UserSettingsManager.deleteAllUserDeviceInfo(paramContext,
                SdkState.getAppKey(), SdkState.getToken(),
                paramAccessToken);
    }

    /**
     * 描述：开关状态设置
     *
     * @param paramContext
     * @param paramAccessToken
     * @param paramSwitchStatus
     * @return
     */
    public SwitchStatusResModel setUserSwitchStatus(Context paramContext,
            String paramAccessToken, String paramSwitchStatus) {
        // The status text is forwarded as given; its format is not checked here.
        return UserSettingsManager.setUserSwitchStatus(paramContext,
                SdkState.getAppKey(), SdkState.getToken(),
                paramAccessToken, paramSwitchStatus);
    }

    /**
     * 描述：开关状态获取
     */
    public SwitchStatusResModel querySwitchStatus(Context paramContext,
            String paramAccessToken) {
        return UserSettingsManager.querySwitchStatus(paramContext,
                SdkState.getAppKey(), SdkState.getToken(),
                paramAccessToken);
    }

    /**
     * 描述：预登录获取授权码
     *
     * @param paramContext
     * @param paramListener
     */
    public void getPreCode(Context paramContext,
            String paramAccessToken, PreCodeListener paramListener) {
        // Unlike the static manager calls around it, this creates a fresh AccessCodeManager for
        // each call and reports through paramListener rather than a return value.
        new AccessCodeManager().requestPreCode(paramContext,
                SdkState.getAppKey(), SdkState.getToken(),
                paramAccessToken, paramListener);
    }

    /**
     * 描述：微信token校验
     *
     * @param paramContext
     * @param paramTelAccount
     * @param paramWeiXinAccount
     * @param paramAccesCode
     * @return
     */
    public WeChatVerifyResult weChatTokenVerify(Context paramContext,
            String paramTelAccount, String paramWeiXinAccount,
            String paramAccesCode) {
        // Returns whatever the manager gives for this check; nothing is stored on this object.
        return AccessCodeManager.verifyWeChatCode(
                paramContext, SdkState.getAppKey(),
                SdkState.getToken(), paramTelAccount,
                paramWeiXinAccount, paramAccesCode);
    }

    /**
     * 描述：QQ token校验
     *
     * @param paramContext
     * @param paramQqToken
     * @return
     */
    public QQVerifyResult qqTokenVerify(Context paramContext,
            String paramQqToken) {
        return AccessCodeManager.verifyQQ(paramContext,
                SdkState.getAppKey(), SdkState.getToken(),
                paramQqToken);
    }

    /**
     * 描述：微信code校验
     *
     * @param paramContext
     * @param paramWeiXinToken
     * @return
     */
    public WeChatVerifyResult weChatCodeVerify(Context paramContext,
            String paramWeiXinToken, String paramTelToken) {
        return AccessCodeManager.verifyWeChat(paramContext,
                SdkState.getAppKey(), SdkState.getToken(),
                paramWeiXinToken, paramTelToken);
    }

    /**
     * 描述：微博code校验
     *
     * @param paramContext
     * @param paramWeiBoToken
     * @return
     */
    public WeiboVerifyResult weiboVerify(Context paramContext,
            String paramWeiBoToken) {
        return AccessCodeManager.verifyWeibo(paramContext,
                SdkState.getAppKey(), SdkState.getToken(),
                paramWeiBoToken);
    }

    /**
     * 描述：同网关登录安全接口
     *
     * @param paramContext
     * @param paramToken
     */
    public JSONObject unifyLessLoginSafe(Context paramContext,
            String paramToken) {
        // Hands the manager's JSON response back to the caller without inspecting it.
        return AccessCodeManager.requestJson(paramContext,
                SdkState.getAppKey(), SdkState.getToken(),
                paramToken);
    }

    /**
     * 描述：打开手势安全码设置页面
     */

    public void openGestureCodeSettingPage(Context context, String accessToken,
            SafeCodeResultListener listener) {
        // Each safe-code page registers its listener with ResultDispatcher before SafeCodeManager
        // opens the page, replacing any listener set by an earlier safe-code call.
        ResultDispatcher.setSafeCodeListener(listener);
        SafeCodeManager.openGestureCodeSettingPage(context,
                accessToken, listener);
    }


    /**
     * 描述: 是否打开手势开启按钮上的手势轨迹显示开关
     *
     * @param paramBoolean
     */
    public void isDisplayGesCodeTrail(boolean paramBoolean) {
        // Only forwards the flag to SafeCodeManager; no page is opened.
        SafeCodeManager.setDisplayGestureLine(paramBoolean);
    }


    public void openNumberCodeSettingPage(Context paramContext,
            String accessToken, SafeCodeResultListener paramListener) {
        ResultDispatcher.setSafeCodeListener(paramListener);
        SafeCodeManager.openNumberCodeSettingPage(paramContext,
                accessToken, paramListener);
    }

    /**
     * 描述：手势安全码重置
     */

    public void openGestureCodeModifyPage(Context context, String accessToken,
            SafeCodeResultListener listener) {
        ResultDispatcher.setSafeCodeListener(listener);
        SafeCodeManager.resetGestureSafeCode(context,
                accessToken, listener);
    }

    /**
     * 描述：数字安全码重置
     */


    public void openNumberCodeResetPage(Context context, String accessToken,
            SafeCodeResultListener listener) {
        ResultDispatcher.setSafeCodeListener(listener);
        SafeCodeManager.resetNumberSafeCode(context, accessToken,
                listener);
    }

    /**
     * 描述：打开手势安全码验证页面
     */
    public void checkGesture(Context paramContext) {
        // Opens the check page directly; unlike the other safe-code methods, it registers no
        // listener.
        paramContext.startActivity(new Intent(paramContext,
                CheckGestureActivity.class));
    }

    /**
     * Description： 关闭webView
     */
    public void closeWebViewActivity() {
        try {
            // Finishes the current WebViewActivity if one is tracked; any exception while doing so
            // is printed and then ignored.
            if (WebViewActivity.getCurrentActivity() != null) {
                WebViewActivity.getCurrentActivity().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bound to the main looper when the class loads, so postResultOnMainThread can be called from
     * any thread.
     */
    public static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     *
     * 描述：带有公共mini页面的开放授权接口
     *
     * @param paramActivity           上下文
     * @param carrierName             配置项（isShowQa、isShowOtherLogin）
     * @param paramAuthResultListener 结果监听回调
     */
    public void openMiniActivity(Context paramActivity,
                                 Map<String, String> carrierName,
                                 final AuthResultListener paramAuthResultListener) {
        // Same init guard as openAuthActivity: both values must have been set by init.
        if (SdkState.getAppKey() == null
                || SdkState.getToken() == null) {
            throw new IllegalArgumentException(
                    "Please call the init method");
        }

        final String type = ResourcePathUtil
                .getSwitchType(paramActivity);
        // Switch type "1" fails the call with -7999001 before any state is touched.
        if ("1".equals(type)) {
            if (paramAuthResultListener != null) {
                AuthResultModel p = new AuthResultModel();
                p.result = -7999001;
                p.msg = ErrorMessages
                        .getMessage(-7999001);
                paramAuthResultListener.onFail(p);
            }
            return;
        }
        // Same pre-login refresh and status copy as openAuthActivity; the auth config is then
        // cleared so this page opens without extra options.
        refreshAuthStatus(paramActivity);
        // 本地预登录结果码
        SdkState.resultCode = authStatus;
        SdkState.setAuthConfig(null);
        // A CarrierInfo is always set. isShowQa goes to code and isShowOtherLogin goes to name,
        // and with a null map both stay unset.
        SdkState.CarrierInfo carrier = new SdkState.CarrierInfo();
        if (carrierName != null) {
            carrier.code = carrierName.get("isShowQa");
            carrier.name = carrierName.get("isShowOtherLogin");
        }
        SdkState.setCarrierInfo(carrier);
        ResultDispatcher.setAuthListener(paramAuthResultListener);
        // Launches the mini authorization page by class name rather than the full AuthActivity.
        ActivityLauncher
                .startActivity(paramActivity,
                        "cn.com.chinatelecom.account.lib.mini.ui.MiniAuthActivity");
    }

    /**
     *
     * 描述：带有公共mini页面和前置配置的开放授权接口
     *
     *
     * @param paramAuthResultListener 结果监听回调
     * @param appId
     * @param showBackIconScreen
     * @param carrierName             配置项
     */
    public void openMiniActivity(Context paramActivity, String appId,
                                 ArrayList<String> showBackIconScreen,
                                 Map<String, String> carrierName,
                                 final AuthResultListener paramAuthResultListener) {
        if (SdkState.getAppKey() == null
                || SdkState.getToken() == null) {
            throw new IllegalArgumentException(
                    "Please call the init method");
        }

        final String type = ResourcePathUtil
                .getSwitchType(paramActivity);
        if ("1".equals(type)) {

            if (paramAuthResultListener != null) {
                AuthResultModel p = new AuthResultModel();
                p.result = -7999001;
                p.msg = ErrorMessages
                        .getMessage(-7999001);
                paramAuthResultListener.onFail(p);
            }
            return;
        }

        refreshAuthStatus(paramActivity);

        // One map feeds two objects. The loginMode, modifyAccount, tokenAccount and tokenOpenid
        // keys fill AuthConfig2 as in the full-page overload, and isShowQa and isShowOtherLogin
        // fill CarrierInfo below.
        SdkState.AuthConfig2 config2 = new SdkState.AuthConfig2();
        config2.clientId = appId;
        config2.ips = showBackIconScreen;
        if (carrierName != null) {
            config2.type = carrierName.get("loginMode");

            String str = carrierName.get("modifyAccount");
            // Only the exact string "false" disables it; anything else keeps the default.
            if (!TextUtils.isEmpty(str) && str.equals("false")) {
                config2.enabled = false;
            }
            config2.url = carrierName.get("tokenAccount");
            config2.sign = carrierName.get("tokenOpenid");
        }

        SdkState.setAuthConfig(config2);
        // 本地预登录结果码
        SdkState.resultCode = authStatus;
        SdkState.CarrierInfo carrier = new SdkState.CarrierInfo();
        if (carrierName != null) {
            carrier.code = carrierName.get("isShowQa");
            carrier.name = carrierName.get("isShowOtherLogin");
        }
        SdkState.setCarrierInfo(carrier);
        // Registered last, just before the page launch, once both config objects are in SdkState.
        ResultDispatcher.setAuthListener(paramAuthResultListener);
        ActivityLauncher
                .startActivity(paramActivity,
                        "cn.com.chinatelecom.account.lib.mini.ui.MiniAuthActivity");
    }

}
