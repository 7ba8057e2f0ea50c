/*
 * Keeps the logged-in user in step with the login cookies held by the Tencent smtt (X5) WebView
 * cookie store. syncLoginCookie and the refresh path both read the cookies for the passport URL,
 * parse them into a map with parseCookieString, build a LoginUser for UserSession and record the
 * save time in SpHelper. refreshCookieIfNeeded compares that time with cookieRefreshInterval to
 * decide whether to call the refresh endpoint. syncCookiesToDomains writes cookie strings into
 * both the system WebView and X5 stores for the base URL and every configured domain.
 */
package com.evtanix.legaladvice.util;

import com.evtanix.legaladvice.LegalApplication;
import com.evtanix.legaladvice.bean.user.LoginUser;
import com.evtanix.legaladvice.callback.DataCallback;
import com.evtanix.legaladvice.callback.LegalApi;
import com.evtanix.legaladvice.callback.ApiEnvironment;
import com.evtanix.legaladvice.common.prefs.SpHelper;
import com.tencent.smtt.sdk.CookieManager;

import kotlin.Unit;
import kotlin.text.StringsKt;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Cookie 处理工具类
 * <p>
 * 负责：登录 Cookie 的解析、刷新、跨 WebView 同步。
 */
public final class CookieHelper {

    /**
     * Single shared instance; the constructor is private, so every caller goes through it.
     */
    public static final CookieHelper INSTANCE = new CookieHelper();

    private CookieHelper() {
    }

    /**
     * Maximum age in milliseconds of the saved cookie time before a refresh: 60,000 (one minute)
     * in test builds, 86,400,000 (one day) otherwise.
     */
    private static final int cookieRefreshInterval = LegalApplication.Companion
            .isTestBuild() ? 60 * 1000 : 24 * 60 * 60 * 1000;

    /**
     * Reads the epoch-millisecond time that saveCookieTime writes under the same preference file
     * and key.
     */
    private long getSaveCookieTime() {
        return SpHelper.getLong("legal_sp_info", "save_cookie_time");
    }

    /**
     * Builds the user from the cookie keys userid, u_name, ticket and user. A missing u_name
     * becomes an empty string before decoding, while the other missing keys are passed on as null.
     * The decoded name fills both the second and third constructor arguments.
     */
    private void saveLoginUser(final String cookiesStr) {
        Map<String, String> cookieMap = parseCookieString(cookiesStr);
        String user = LoginHelper.INSTANCE.decodeUserName(
                cookieMap.get("u_name") == null
                        ? ""
                        : cookieMap.get("u_name")
        );
        LoginUser loginUser = new LoginUser(
                cookieMap.get("userid"),
                user,
                user,
                cookieMap.get("ticket"),
                cookieMap.get("user")
        );
        UserSession.INSTANCE.setLoginUser(loginUser);
    }

    private void refreshCookie() {
        // Calls /user/cookieRefresh on the backup passport host, but the success handler reads the
        // refreshed cookies for the main passport URL from the X5 store.
        LegalApi.getInstance().getWithCallback(ApiEnvironment.getPassportUrlBackup(), "/user/cookieRefresh", null,
                new DataCallback<Object>() {
                    @Override
                    protected void onData(JSONObject json, Object data) {
                        String setCookieStr = CookieManager.getInstance().getCookie(ApiEnvironment.getPassportUrl());
                        INSTANCE.saveLoginUser(setCookieStr);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        super.onFailure(errorCode, errorMessage);
                        // Only this error code logs the user out; other failures get just the base
                        // handling.
                        if (errorCode == -11067) {
                            LoginHelper.logout();
                        }
                    }

                    @Override
                    protected void onFinish() {
                        // The time is recorded here, not in onData, so the refresh interval
                        // restarts whenever onFinish runs. The push alias is refreshed after the
                        // cookies are handled.
                        super.onFinish();
                        saveCookieTime();
                        UserSession.refreshPushAlias();
                    }
                });
    }

    /**
     * Returns null when the X5 manager is unavailable or throws. syncLoginCookie treats null as no
     * cookies.
     */
    private String getCookieForUrl(String url) {
        CookieManager cookieManager;
        String cookies = null;
        try {
            cookieManager = CookieManager.getInstance();
            if (cookieManager != null) {
                cookies = cookieManager.getCookie(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("CookieHelper", e.toString());
        }
        return cookies;
    }

    /**
     * Each cookie is written to both the system WebView store and the X5 store, and each store is
     * flushed at once, so both browser engines see the same cookies.
     */
    private void setCookieForDomain(String domain, String cookieStr) {
        setWebViewCookie(domain, cookieStr);
        setTbsCookie(domain, cookieStr);
    }

    private void setWebViewCookie(String domain, String cookieStr) {
        android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
        cookieManager.setCookie(domain, cookieStr);
        cookieManager.flush();
    }

    private void setTbsCookie(String domain, String cookieStr) {
        CookieManager tbsCookieManager = CookieManager.getInstance();
        tbsCookieManager.setCookie(domain, cookieStr);
        tbsCookieManager.flush();
    }

    /**
     * 登录 Cookie 自动刷新逻辑
     */
    public void refreshCookieIfNeeded() {
        // Logged-out users are skipped entirely, including the push alias refresh.
        if (!LoginHelper.isLoggedIn()) {
            return;
        }
        // Example in a test build: a time saved at 1,000,000 and a current time of 1,061,000 give
        // 61,000 > 60,000, so the endpoint is called. At 1,050,000 only the push alias is
        // refreshed.
        if (System.currentTimeMillis() - getSaveCookieTime() > cookieRefreshInterval) {
            refreshCookie();
        } else {
            UserSession.refreshPushAlias();
        }
    }

    /**
     * 解析 Cookie 字符串
     *
     * @param cookiesStr Cookie 字符串
     * @return 解析后的键值对
     */
    public Map<String, String> parseCookieString(String cookiesStr) {
        // A LinkedHashMap keeps cookies in the order they appear. A later duplicate name
        // overwrites the earlier value but keeps the first position.
        Map<String, String> map = new LinkedHashMap<>();
        if (cookiesStr == null) {
            return map;
        }

        // Kotlin split with limit 0 means no limit, so every ';' separates an entry.
        String[] temp2 = StringsKt.split(cookiesStr, new String[]{";"}, false, 0)
                .toArray(new String[0]);
        if (temp2 == null) {
            return map;
        }
        for (String split : temp2) {
            List<String> split1 = StringsKt.split(split, new String[]{"="}, false, 0);
            // Only entries with exactly one '=' and a non-blank name and value are kept, both
            // trimmed. Example: 'a=1; b = 2; c=; d=x=y' gives {a=1, b=2}, because c has a blank
            // value and d splits into three parts.
            if (split1.size() == 2 && (!StringsKt.isBlank(split1.get(0)))
                    && (!StringsKt.isBlank(split1.get(1)))) {
                map.put(StringsKt.trim(split1.get(0)).toString(), StringsKt.trim(split1.get(1)).toString());
            }
        }
        return map;
    }

    /**
     * 同步登录 Cookie
     */
    public void syncLoginCookie() {
        // When no cookies exist for the passport URL, nothing is saved and the stored time is left
        // unchanged.
        String cookieStr = getCookieForUrl(ApiEnvironment.getPassportUrl());
        if (cookieStr != null) {
            saveLoginUser(cookieStr);
            saveCookieTime();
        }
    }

    public void saveCookieTime() {
        SpHelper.putLong("legal_sp_info", "save_cookie_time",
                System.currentTimeMillis());
    }

    /**
     * 同步 Cookie 到多个域名
     *
     * @param list Cookie 字符串列表
     */
    public void syncCookiesToDomains(List<String> list) {
        if (list == null) {
            return;
        }
        for (String cookieStr : list) {
            // Each cookie string goes to the base URL first and then to every configured domain,
            // so n strings and d domains cause n*(d+1) writes to each store.
            setCookieForDomain(ApiEnvironment.getBaseUrl(), cookieStr);
            for (String domain : ApiEnvironment.getDomains()) {
                setCookieForDomain(domain, cookieStr);
            }
        }
    }

    /** Writes the cookies of both the system WebView and the X5 cookie store to disk now. */
    public void flush() {
        android.webkit.CookieManager.getInstance().flush();
        CookieManager.getInstance().flush();
    }
}
