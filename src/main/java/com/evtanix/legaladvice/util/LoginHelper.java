/*
 * Central login gate. It decides from UserSession whether a user is logged in, opens
 * BaseLoginActivity otherwise, and tears down session state on logout. Operator info set through
 * setOperatorsInfo is kept in a static field and selects login mode 2 instead of 1 whenever a
 * login page is started. Most public entry points are aliases that end in startLoginActivity or
 * requireLogin, where mask bit 2 discards the callback. It also builds the passport login URL,
 * asks the passport server to set cookies, decodes user names and shows the privacy dialog.
 */
package com.evtanix.legaladvice.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.evtanix.legaladvice.bean.user.LoginUser;
import com.evtanix.legaladvice.bean.user.OperatorsInfoDTO;
import com.evtanix.legaladvice.callback.ApiEnvironment;
import com.evtanix.legaladvice.callback.DataCallback;
import com.evtanix.legaladvice.callback.LegalApi;
import com.evtanix.legaladvice.content.WebUrls;
import com.evtanix.legaladvice.push.util.PushUtils;
import com.evtanix.legaladvice.service.ServiceLocator;
import com.evtanix.legaladvice.net.header.HeaderProvider;
import com.evtanix.legaladvice.view.activity.login.BaseLoginActivity;
import com.evtanix.legaladvice.view.dialog.LoginPrivacyDialog;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebStorage;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 统一登录跳转工具类
 */
public final class LoginHelper {
    public static final LoginHelper INSTANCE = new LoginHelper();

    /**
     * Shared across the process; a non-null value switches startLoginActivity to mode 2.
     */
    private static OperatorsInfoDTO operatorsInfo;

    private LoginHelper() {
    }

    /**
     * 未登录时跳转到登录页面，已登录时直接执行回调
     */
    public static final void requireLogin(Context context, Function0<Unit> onLoginSuccess) {
        // When logged out, the callback is handed to the login page instead of being run here.
        // When logged in, it runs immediately on the caller's thread.
        if (!LoginHelper.isLoggedIn()) {
            LoginHelper.startLoginActivity(context, onLoginSuccess);
            return;
        }
        if (onLoginSuccess != null) {
            onLoginSuccess.invoke();
        }
    }

    public static void requireLogin(Context context, Function0<Unit> onLoginSuccess, int mask, Object marker) {
        // Bit 2 of mask drops the callback; marker is ignored.
        if ((mask & 2) != 0) {
            onLoginSuccess = null;
        }

        requireLogin(context, onLoginSuccess);
    }

    private final void clearWebCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        // The X5 engine keeps its own cookie store, so it is cleared as well when that core is in
        // use.
        if (QbSdk.isX5Core()) {
            clearX5Cookies();
        }
    }

    private final void clearX5Cookies() {
        com.tencent.smtt.sdk.CookieManager.getInstance().removeAllCookies(null);

        try {
            // Errors while deleting web storage are printed and swallowed, so logout continues.
            WebStorage.getInstance().deleteAllData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否已登录
     *
     * @return true-已登录，false-未登录
     */
    public static final boolean isLoggedIn() {
        // Being logged in needs a LoginUser object, a non-empty user id and a non-empty getUser()
        // value. If any one is missing, notHasUserName is true and the result is false.
        LoginUser loginUser = UserSession.getLoginUser();

        boolean notHasUserName;
        checkUser:
        if (loginUser != null) {
            CharSequence userId = UserSession.getUserId();
            if ((userId != null ? userId.length() : 0) != 0) {
                loginUser = UserSession.getLoginUser();
                CharSequence userName;
                if (loginUser == null) {
                    userName = null;
                } else {
                    userName = loginUser.getUser();
                }

                notHasUserName = false;
                if (userName != null && userName.length() != 0) {
                    // Breaking out skips the assignment below and leaves notHasUserName false.
                    break checkUser;
                }
            }

            notHasUserName = true;
        } else {
            notHasUserName = true;
        }

        return notHasUserName ^ true;
    }

    public static final void logout() {
        LoginHelper instance = LoginHelper.INSTANCE;

        // 清除组织ID
        instance.clearOrgId();
        // 清除 WebView Cookie（WebView 层面的清除）
        instance.clearWebCookies();
        // 清除本地用户信息
        UserSession.INSTANCE.clearAll();
        // 清除推送用户ID
        PushUtils.INSTANCE.deleteUserId();

        // 跳转到登录页
        Activity context = ActivityStack.getTopActivity();
        if (context != null) {
            // Mask 2 means the login page is opened without a success callback.
            startLoginActivity$default(context, null, 2, null);
        }

        // This runs after the new login page has been requested, and finishes the
        // BaseLoginActivity instances that ActivityStack tracks.
        ActivityStack.finishActivity(BaseLoginActivity.class);
    }

    private final void clearOrgId() {
        HeaderProvider provider = ServiceLocator.getInstance().getService(HeaderProvider.class);
        if (provider != null) {
            provider.removeHeader("orgid");
        }
    }


    /**
     * 启动登录页面
     *
     * @param onLoginSuccess 登录成功后的回调
     */
    public static final void startLoginActivity(Context context, Function0<Unit> onLoginSuccess) {
        if (context != null) {
            // A null context does nothing. The mode is 2 when operator info is set, otherwise 1.
            BaseLoginActivity.Companion.login(context, (INSTANCE.getOperatorsInfo() != null ? 2 : 1), onLoginSuccess);
        }
    }

    public static void startLoginActivity$default(Context context, Function0<Unit> onLoginSuccess, int mask, Object marker) {
        if ((mask & 2) != 0) {
            onLoginSuccess = null;
        }

        startLoginActivity(context, onLoginSuccess);
    }

    public final String buildLoginUrl(int loginType, String oneStepQdc, long updateTimeQdc) {
        // LinkedHashMap keeps insertion order, so the query parameters come out in the order they
        // are put here.
        Map params = new LinkedHashMap();
        params.put("platform", "phone");
        params.put("view", "public");
        params.put("style", "blue");
        params.put("source", "yujingtong");
        params.put("redir", "http://legal-app.example/");
        params.put("detail", 0);
        params.put("agreements", "[\"用户协议\",\"隐私政策\"]");
        WebUrls urls = WebUrls.instance;
        // The two agreement URLs are joined with " ," into one help value.
        params.put("help", urls.getUserAgreementUrl() + " ," + urls.getPrivacyUrl());
        params.put("main", loginType);
        // A null or blank oneStepQdc sends oneStep=0 and omits oneStepQDC. Otherwise oneStep=1 is
        // sent together with the value.
        if (oneStepQdc == null || StringsKt.isBlank(oneStepQdc)) {
            params.put("oneStep", 0);
        } else {
            params.put("oneStep", 1);
            params.put("oneStepQDC", oneStepQdc);
        }

        params.put("updateTimeQDC", updateTimeQdc);
        String loginPath = ApiEnvironment.getPassportUrl() + "/login?";
        String loginUrl = LegalApi.getInstance().buildUrl(loginPath, params);
        return loginUrl;
    }

    public final void syncCookies(String userId, String sessionId, DataCallback<Object> dataCallback) {
        // Null ids are left out of the request rather than sent empty.
        Map<String, Object> params = new LinkedHashMap<>();
        if (userId != null) {
            params.put("userid", userId);
        }

        if (sessionId != null) {
            params.put("sessionid", sessionId);
        }

        params.put("signvalid", HourKeyUtil.INSTANCE.getHourKey(2505600000L));
        // The result or error arrives through dataCallback.
        LegalApi.getInstance().getPlain(ApiEnvironment.getPassportUrlBackup(), "/docookie2.php", params, dataCallback);
    }

    public final OperatorsInfoDTO getOperatorsInfo() {
        return operatorsInfo;
    }

    public final String decodeUserName(String uName) {
        String decoded;
        String result;
        try {
            // A '%' at index 3 selects a single GBK decode, as for "abc%D5%C5". Otherwise the name
            // is decoded twice as UTF-8, so "%2541" becomes "%41" and then "A".
            if (uName.length() > 0 && uName.length() > 3 && uName.charAt(3) == '%') {
                result = URLDecoder.decode(uName, "GBK");
                return result;
            }

            decoded = URLDecoder.decode(URLDecoder.decode(uName, "UTF-8"), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            decoded = "";
        }

        result = decoded;
        return result;
    }

    public final void setOperatorsInfo(OperatorsInfoDTO operatorsInfo) {
        LoginHelper.operatorsInfo = operatorsInfo;
    }

    public final void showPrivacyDialog(
            FragmentActivity context,
            CharSequence text,
            Function0<Unit> onAgreeClick
    ) {
        LoginPrivacyDialog dialog = LoginPrivacyDialog.FACTORY.create(text);
        // The confirm action is set before show, so the agree button invokes onAgreeClick.
        dialog.setConfirmAction(onAgreeClick);
        FragmentManager supportFragmentManager = context.getSupportFragmentManager();
        dialog.show(supportFragmentManager, "loginPrivacyDialog");
    }

    public static final void startLogin(Context context) {
        startLoginActivity$default(context, null, 2, null);
    }

    /** The default-argument form of startLoginActivity, under the names the screens call. */
    public static void startLogin(Context context, Function0<Unit> onLoginSuccess, int mask, Object marker) {
        startLoginActivity$default(context, onLoginSuccess, mask, marker);
    }

    public static void startLoginActivity(Context context, Function0<Unit> onLoginSuccess, int mask, Object marker) {
        startLoginActivity$default(context, onLoginSuccess, mask, marker);
    }

    public static void toLogin(Context context, Function0<Unit> onLoginSuccess, int mask, Object marker) {
        startLoginActivity$default(context, onLoginSuccess, mask, marker);
    }

    /** Opens the login page when logged out; the default-argument form of requireLogin. */
    public static void checkLoginState(Context context, Function0<Unit> onLoginSuccess, int mask, Object marker) {
        requireLogin(context, onLoginSuccess, mask, marker);
    }

    /** True while a login page is alive. */
    public static boolean isLoginShowing() {
        // Login pages that are already finishing are ignored.
        for (Activity activity : ActivityStack.getActivityList()) {
            if (activity instanceof BaseLoginActivity && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    /** Moves the newest live login page to the front. */
    public static void bringLoginToFront() {
        Activity login = null;
        // The loop keeps the last match in list order.
        for (Activity activity : ActivityStack.getActivityList()) {
            if (activity instanceof BaseLoginActivity && !activity.isFinishing()) {
                login = activity;
            }
        }
        if (login != null) {
            Intent intent = new Intent(login, login.getClass());
            // REORDER_TO_FRONT moves the existing instance forward instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            Activity top = ActivityStack.getTopActivity();
            if (top != null) {
                top.startActivity(intent);
            } else {
                // Starting from the application context requires NEW_TASK, since there is no
                // activity to start from.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                login.getApplicationContext().startActivity(intent);
            }
        }
    }
}
