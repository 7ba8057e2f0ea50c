/*
 * Shared base for login screens. A subclass calls onLoginSuccess when its login completes, and
 * that runs one fixed sequence: sync web cookies, invoke the stored callback, refresh the push
 * alias, route any pending scheme link, finish every login screen and toast. The success callback
 * lives in a static field, so all login screens share it and each call to Companion.login or
 * setLoginCallback replaces it. getLoginType decides whether the passport cookies are also copied
 * to other domains.
 */
package com.evtanix.legaladvice.view.activity.login;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;

import com.evtanix.legaladvice.callback.ApiEnvironment;
import com.evtanix.legaladvice.util2.ToastUtils;
import com.evtanix.legaladvice.util.ActivityStack;
import com.evtanix.legaladvice.util.CookieHelper;
import com.evtanix.legaladvice.util.SchemeRouter;
import com.evtanix.legaladvice.util.SpamGuard;
import com.evtanix.legaladvice.util.UserSession;
import com.evtanix.legaladvice.view.base.BaseActivity;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

/**
 * 登录页面基类，登录成功后关闭所有登录页面
 */
public abstract class BaseLoginActivity extends BaseActivity {
    /**
     * Stays set after it is invoked, until the next setOnLoginSuccess call replaces it.
     */
    @Nullable
    private static Function0<Unit> loginSuccessCallback;
    public static final Companion Companion = new Companion();

    public static final void setOnLoginSuccess(@Nullable Function0<Unit> callback) {
        loginSuccessCallback = callback;
    }

    private final void finishLoginActivities() {
        // Finishes every login screen on the activity stack, this one included, so one success
        // closes a UPass screen opened from the operator screen as well.
        for (Activity activity : ActivityStack.getActivityList()) {
            if (activity instanceof BaseLoginActivity) {
                activity.finish();
            }
        }
    }

    private final void syncCookies() {
        // createInstance must run before getInstance can return the sync manager.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
        // Only for type 1: the passport cookie string is split on ";" and the parts are passed on,
        // so "a=1; b=2" becomes ["a=1", " b=2"] with the leading space kept; a missing cookie
        // passes null.
        if (getLoginType() == 1) {
            CookieHelper cookieHelper = CookieHelper.INSTANCE;
            String cookie = CookieManager.getInstance().getCookie(ApiEnvironment.getPassportUrl());
            cookieHelper.syncCookiesToDomains(cookie == null ? null : StringsKt.split(cookie, new String[]{";"}, false, 0));
        }
        // The session user is read from the passport's cookies, whichever way they were set.
        CookieHelper.INSTANCE.syncLoginCookie();
        // flush runs last so both cookie syncs above are persisted.
        CookieHelper.INSTANCE.flush();
    }

    protected final void onLoginSuccess() {
        syncCookies();
        // Reads the static field into a local once, so the null check and the call use the same
        // value.
        Function0<Unit> callback = loginSuccessCallback;
        if (callback != null) {
            callback.invoke();
        }

        UserSession.refreshPushAlias();

        // Pending scheme routing runs while this activity is still alive, before
        // finishLoginActivities closes it.
        SchemeRouter.routePending$default(SchemeRouter.INSTANCE, this, null, 2, null);
        finishLoginActivities();
        ToastUtils.showText("登录成功~");
    }

    /**
     * 登录方式：1 为 UPass 登录，2 为运营商登录
     */
    public abstract int getLoginType();

    public boolean onKeyDown(int keyCode, @Nullable KeyEvent keyEvent) {
        // Key code 4 is KEYCODE_BACK; other keys get the normal handling.
        if (keyCode != 4) {
            return super.onKeyDown(keyCode, keyEvent);
        }
        // Returning true consumes the back press, so this handler does not close the login screen.
        SpamGuard.showWarning$default("法智：再按一次退出程序", 0L, 2, null);
        return true;
    }

    /**
     * 登录
     */
    public static final class Companion {
        private Companion() {
        }

        /**
         * Set login callback 回调接口
         *
         * @param callback 登录成功回调函数
         */
        public final void setLoginCallback(@Nullable Function0<Unit> callback) {
            BaseLoginActivity.setOnLoginSuccess(callback);
        }

        /**
         * Login
         * 登录分流
         * @param context 上下文
         * @param type 登录方式，1 为 UPass 登录，2 为运营商登录
         * @param callback 登录成功回调函数
         */
        public final void login(@NotNull Context context, int type, @Nullable Function0<Unit> callback) {
            // The callback is stored even for an unknown type; any type other than 1 or 2 then
            // opens no screen.
            setLoginCallback(callback);
            if (type != 1) {
                if (type != 2) {
                    return;
                }
                OperatorsLoginActivity.Companion2.start(context);
                return;
            }

            // Type 1 opens UPass login, with the remaining launcher arguments left at their
            // defaults.
            UPassLoginActivity.Launcher.startDefaults(UPassLoginActivity.launcher, context, 0, 0L, false, 14, null);
        }
    }
}
