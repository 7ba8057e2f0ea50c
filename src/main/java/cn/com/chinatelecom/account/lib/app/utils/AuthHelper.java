/*
 * Static helpers for the login page. buildLoginJson reads per-activity settings through
 * DisplayUtil and turns them, with the call arguments, into a JSON string for the page.
 * parseLoginResult, parseParas and parseQueryToJson turn the page's returned query string,
 * including its decrypted "paras" part, into a JSONObject, which parseAuthResult converts to a
 * TokenResponse. Shared static state holds the biometry flags and extra info set by callers, an
 * AuthConfig, cached login-way strings, and basicAppFlag, which stays "false" until buildLoginJson
 * reads the basic-app setting. The first-login and per-app flags live in SharedPrefs and default
 * to true until they are cleared.
 */
package cn.com.chinatelecom.account.lib.app.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import cn.com.chinatelecom.account.lib.app.a.BytesConverter;
import cn.com.chinatelecom.account.lib.app.a.RequestSigner;
import cn.com.chinatelecom.account.lib.app.prefs.SharedPrefs;
import cn.com.chinatelecom.account.lib.base.model.AuthCodeCache;
import cn.com.chinatelecom.account.lib.base.model.TokenResponse;
import cn.com.chinatelecom.account.lib.base.entities.AuthConfig;
import cn.com.chinatelecom.account.lib.base.ui.AuthActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthHelper {
    /**
     * Cached by getAuthLoginWay; if a read fails, the value from the last successful call is
     * returned.
     */
    private static String authLoginWay = "";
    /**
     * Both flags are boxed, and the is... getters unbox them, so the setters must not be given
     * null or those getters throw a NullPointerException.
     */
    private static Boolean biometryEnabled = false;
    private static Boolean biometrySupported = false;
    /**
     * Replaced by setAuthConfig, which also marks the new object as in login.
     */
    private static AuthConfig authConfig = new AuthConfig();
    private static String miniLoginWay = "";
    /**
     * Created on the first loadUrlOnMainThread call, bound to the main looper, and reused by every
     * later call.
     */
    private static Handler mainHandler;
    private static final String EMPTY_STRING = "";
    private static String extraInfo = "";
    /**
     * Written only by buildLoginJson, as "true" or "false", from the basic-app setting.
     */
    private static String basicAppFlag = "false";

    public static String getAuthLoginWay(Context context) {
        try {
            // Reads the login-way setting declared for AuthActivity; if the read throws, the
            // cached field keeps its previous value.
            authLoginWay = (String) DisplayUtil.getActivityConfig(context, AuthActivity.class.getName(), "CTA_AUTH_LOGIN_WAY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return authLoginWay;
    }

    public static void setBiometrySupported(Boolean isBiometrySupported) {
        biometrySupported = isBiometrySupported;
    }

    /**
     * Writes false to the same preference that isFirstLogin reads, so the next login JSON reports
     * firstLogin as false; a null context does nothing.
     */
    public static void clearLoginCache(Context context) {
        if (context == null) return;
        SharedPrefs.putBoolean(context, "", false);
    }

    /**
     * Returns true while the preference has never been written, and false for a null context.
     */
    private static Boolean isFirstLogin(Context context) {
        if (context == null) {
            return false;
        }
        Boolean flag = SharedPrefs.getBoolean(context, "", true);
        return flag;
    }

    public static String getBasicAppFlag() {
        return basicAppFlag;
    }

    public static boolean isBiometrySupported() {
        return biometrySupported.booleanValue();
    }

    public static AuthConfig getAuthConfig() {
        return authConfig;
    }

    public static String getMiniLoginWay(Context context) {
        try {
            miniLoginWay = (String) DisplayUtil.getActivityConfig(context, "cn.com.chinatelecom.account.lib.mini.ui.MiniAuthActivity", "CTA_AUTH_LOGIN_WAY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return miniLoginWay;
    }

    public static void setExtraInfo(String extraInfo) {
        AuthHelper.extraInfo = extraInfo;
    }

    public static String getExtraInfo() {
        return extraInfo;
    }

    public static void setBiometryEnabled(Boolean isBiometryEnabled) {
        biometryEnabled = isBiometryEnabled;
    }

    public static boolean isBiometryEnabled() {
        return biometryEnabled.booleanValue();
    }

    /**
     * Splits a query string on '&' and '=' into a flat JSONObject and returns null for empty
     * input. A string starting with "http" is first reduced to its encoded query, so values stay
     * percent-encoded.
     */
    public static JSONObject parseQueryToJson(String query) {
        if (!TextUtils.isEmpty(query)) {
            JSONObject jSONObject = new JSONObject();
            if (query.startsWith("http")) {
                try {
                    query = Uri.parse(query).getEncodedQuery();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                // "a=1&b=x=y&c" gives {a:"1", b:"x=y"}: a piece with more than one '=' keeps
                // everything after the first '='. A piece with no '=', or with an empty value such
                // as "k=", splits to one element and is dropped. A repeated key keeps its last
                // value.
                for (String str : query.split("&")) {
                    String[] arrayOfString1 = str.split("=");
                    if (2 == arrayOfString1.length)
                        jSONObject.put(arrayOfString1[0], arrayOfString1[1]);
                    if (2 < arrayOfString1.length)
                        jSONObject.put(arrayOfString1[0], str.substring(1 + arrayOfString1[0].length()));
                }
                return jSONObject;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Parses str1 and decrypts its "paras" value with key str2. If that yields non-empty text, the
     * result is parsed from the decrypted text alone and is null if that parse fails; otherwise
     * the outer pairs are kept. In both cases the "mailp" entry is removed.
     */
    public static JSONObject parseParas(String str1, String str2) {
        JSONObject jSONObject = parseQueryToJson(str1);
        if (jSONObject != null) {
            String str = RequestSigner.decryptXxtea(jSONObject.optString("paras"), str2);
            if (!TextUtils.isEmpty(str))
                jSONObject = parseQueryToJson(str);
            if (jSONObject != null)
                jSONObject.remove("mailp");
        }
        return jSONObject;
    }

    /**
     * Reads the per-app flag stored under a key derived from appId. It returns true for an empty
     * appId, a null context, an empty derived key or a flag never written; clearLoginCacheForKey
     * sets it to false.
     */
    public static Boolean checkLoginFlag(Context context, String appId) {
        if ((TextUtils.isEmpty(appId)) || (context == null)) {
            return true;
        }
        String str = BytesConverter.toPrefKey(appId);
        if (TextUtils.isEmpty(str)) {
            return true;
        }
        Boolean flag2 = SharedPrefs.getBoolean(context, "" + str, true);
        return flag2;
    }

    /**
     * Linear scan using the null-safe TextUtils.equals; an empty target or a null list gives
     * false.
     */
    public static boolean listContains(ArrayList<String> paramArrayList, String str) {
        if ((TextUtils.isEmpty(str)) || (paramArrayList == null))
            return false;
        int i;
        i = paramArrayList.size();
        for (int j = 0; j < i; j++) {
            if (TextUtils.equals((String) paramArrayList.get(j), str))
                return true;
        }
        return false;
    }

    /**
     * Masks characters 4 to 7 only when the input is exactly 11 characters: "12345678901" becomes
     * "123****8901". Other lengths come back unchanged, and null or empty input gives an empty
     * string.
     */
    public static String maskPhone(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber))
            return "";
        StringBuffer str1 = new StringBuffer(phoneNumber);
        if ((!TextUtils.isEmpty(phoneNumber)) && (phoneNumber.length() == 11))
            str1.replace(3, 7, "****");
        return str1.toString();
    }

    /**
     * Expects str1 as JSON with a "returnParas" query string, and adds the outer "result" and
     * "msg" to its decoded pairs. It returns null when str1 is not JSON, returnParas is empty, or
     * parsing fails. If "result" is missing or not an int, getInt throws after parseParas has
     * already run, so the pairs come back without result and msg.
     */
    public static JSONObject parseLoginResult(String str1, String str2) {
        JSONObject jSONObject = null;
        try {
            JSONObject resultObject = new JSONObject(str1);
            String returnParas = resultObject.optString("returnParas");
            if (!TextUtils.isEmpty(returnParas)) {
                jSONObject = parseParas(returnParas, str2);
                if (jSONObject != null) {
                    jSONObject.put("result", resultObject.getInt("result"));
                    jSONObject.put("msg", resultObject.optString("msg"));
                }
            }
        } catch (JSONException localJSONException) {
            localJSONException.printStackTrace();
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return jSONObject;
    }

    public static String buildLoginJson(Context paramContext, String paramString1, String paramString2,
                                        String paramString3, String paramString4, String paramString5, String paramString6,
                                        AuthCodeCache paramAuthCodeCache, String firstLoginMode,
                                        boolean paramBoolean) {
        // Short form that passes empty values for the last two strings and reads its settings from
        // AuthActivity.
        return buildLoginJson(paramContext, paramString1, paramString2, paramString3, paramString4,
                paramString5, paramString6, paramAuthCodeCache, firstLoginMode, paramBoolean, "",
                "", AuthActivity.class.getName());
    }

    /**
     * Builds the JSON string the login page receives. Settings come from the activity named by
     * packetName; the call arguments, the cached access code, device and build info, and the
     * static biometry flags are then added. It never throws and returns whatever fields were
     * added.
     */
    public static String buildLoginJson(Context paramContext, String paramString1, String paramString2,
                                        String paramString3, String paramString4, String modifyAccount, String tokenAccount,
                                        AuthCodeCache paramAuthCodeCache, String firstLoginMode,
                                        boolean paramBoolean, String paramString5, String paramString6, String packetName) {
        JSONObject localJSONObject = new JSONObject();
        String str1 = DisplayUtil.getAppName(paramContext, paramContext.getPackageName());
        String str2 = NetworkUtil.getOnlineType(paramContext, paramBoolean);
        String authLoginWayConfigString = "";
        String str5 = "";
        String str6 = "false";
        String str8 = "";
        String str9 = "";
        String str12 = "";
        // The reads run in order inside one try, so if one throws, it and every later setting keep
        // their defaults. basicAppFlag is updated only when all earlier reads and the basic-app
        // read succeed.
        try {
            authLoginWayConfigString = (String) DisplayUtil.getActivityConfig(paramContext, packetName, "CTA_AUTH_LOGIN_WAY");
            str5 = ((Boolean) DisplayUtil.getActivityConfig(paramContext, packetName, "CTA_AUTH_HIDE_TOP")).booleanValue() ? "true" : "false";
            str8 = (String) DisplayUtil.getActivityConfig(paramContext, packetName, "CTA_AUTH_ACCOUNT_TYPE");
            str9 = (String) DisplayUtil.getActivityConfig(paramContext, packetName, "CTA_AUTH_SHOW_THIRD_LOGIN");
            str6 = ((Boolean) DisplayUtil.getActivityConfig(paramContext, packetName, "CTA_AUTH_BASIC_APP")).booleanValue() ? "true" : "false";
            basicAppFlag = str6;
            str12 = (String) DisplayUtil.getActivityConfig(paramContext, packetName, "CTA_AUTH_BASIC_LOGIN_TXT");
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        String resultAuthLoginWay = "2";
        // Maps the configured login way to codes: "dm" to "2", "zm" to "1", "dm|zm" to "2|1" and
        // "zm|dm" to "1|2". Any other value falls back to "2".
        switch (authLoginWayConfigString) {
            case "dm":
                resultAuthLoginWay = "2";
                break;
            case "zm":
                resultAuthLoginWay = "1";
                break;
            case "dm|zm":
                resultAuthLoginWay = "2|1";
                break;
            case "zm|dm":
                resultAuthLoginWay = "1|2";
                break;
            default:
                resultAuthLoginWay = "2";
        }
        try {
            // Empty settings fall back to defaults here: account type "mobile", hide-top "false",
            // basic app "false", and a fixed default label for the basic-login text.
            localJSONObject.put("loginway", !TextUtils.isEmpty(resultAuthLoginWay) ? resultAuthLoginWay : "2");
            localJSONObject.put("accounttype", TextUtils.isEmpty(str8) ? "mobile" : str8);
            localJSONObject.put("networktype", NetworkUtil.getNetworkType(paramContext));
            localJSONObject.put("logincache", false);
            localJSONObject.put("deviceid", TextUtils.isEmpty(paramString3) ? "" : paramString3);
            localJSONObject.put("appkey", paramString1);
            localJSONObject.put("appname", str1);
            localJSONObject.put("showthirdlogin", TextUtils.isEmpty(str9) ? "" : str9);
            localJSONObject.put("hidetop", TextUtils.isEmpty(str5) ? "false" : str5);
            localJSONObject.put("hasat", paramString2);
            localJSONObject.put("onlinetype", str2);
            localJSONObject.put("basicapp", !TextUtils.isEmpty(str6) ? str6 : "false");
            localJSONObject.put("basiclogintxt", TextUtils.isEmpty(str12) ? "其他登录方式" : str12);
            localJSONObject.put("jointway", "Android SDK");
            localJSONObject.put("jointversion", "");
            localJSONObject.put("operator", DeviceInfoUtil.getOperatorType(paramContext));
            String exteraString = TextUtils.isEmpty(paramString5) ? "" : paramString5;
            localJSONObject.put("", exteraString);
            String ArgsCache = TextUtils.isEmpty(paramString6) ? "" : paramString6;
            localJSONObject.put("isShowOtherLogin", ArgsCache);
            localJSONObject.put("modifyAccount", modifyAccount);
            localJSONObject.put("tokenAccount", tokenAccount);

            localJSONObject.put("loginMode", paramString4);
            // With no cached access code, the five access fields are sent as empty strings, so the
            // page always receives these keys.
            if (paramAuthCodeCache == null) {
                localJSONObject.put("accessCode", "");
                localJSONObject.put("accessCodeCreateTime", "");
                localJSONObject.put("accessCodeVaildTime", "");
                localJSONObject.put("encryptMobile", "");
                localJSONObject.put("accessOperator", "");
            } else {
                // This has its own try, so a failure here skips only the cache fields and not the
                // fields added after them.
                try {
                    localJSONObject.put("accessCode", paramAuthCodeCache.authCode);
                    localJSONObject.put("accessCodeCreateTime", paramAuthCodeCache.saveTime);
                    localJSONObject.put("accessCodeVaildTime", paramAuthCodeCache.expiredTime);
                    localJSONObject.put("encryptMobile", paramAuthCodeCache.phoneNumber);
                    localJSONObject.put("accessOperator", paramAuthCodeCache.operatorType);
                } catch (Exception localException) {
                    localException.printStackTrace();
                }
            }
            localJSONObject.put("firstLoginMode", firstLoginMode);
            // Stays true until clearLoginCache writes false; see isFirstLogin.
            localJSONObject.put("firstLogin", isFirstLogin(paramContext));
            localJSONObject.put("", "Android_v3.8.2");
            localJSONObject.put("logDeviceId", DeviceInfoUtil.getLogDeviceId(paramContext));
            localJSONObject.put("clientType", "Android");
            localJSONObject.put("mobileBrand", Build.BRAND);
            localJSONObject.put("mobileModel", Build.MODEL);
            localJSONObject.put("", Build.VERSION.RELEASE);
            // Sent as the strings "true" or "false", taken from the values last given to the
            // setters.
            localJSONObject.put("isBiometryEnabled", String.valueOf(biometryEnabled));
            localJSONObject.put("isBiometrySupported", String.valueOf(biometrySupported));
            localJSONObject.put("biometryDelayTime", "200");
        } catch (Exception localJSONException) {
            localJSONException.printStackTrace();
        }
        return localJSONObject.toString();
    }

    /**
     * Counterpart to checkLoginFlag: writes false under the same derived key. Empty input, a null
     * context or an empty derived key does nothing.
     */
    public static void clearLoginCacheForKey(Context paramContext, String paramString) {
        if ((TextUtils.isEmpty(paramString)) || (paramContext == null))
            return;
        String str = BytesConverter.toPrefKey(paramString);
        if (TextUtils.isEmpty(str))
            return;
        SharedPrefs.putBoolean(paramContext, "" + str, false);
    }

    /**
     * Packs a result for the caller; islogin is stored as the string "true" or "false", not as a
     * JSON boolean.
     */
    public static JSONObject buildResultJson(int paramInt, String paramString1, String paramString2,
                                             String paramString3, String paramString4, boolean paramBoolean,
                                             String paramString5, String paramString6) {
        JSONObject localJSONObject = new JSONObject();
        try {
            localJSONObject.put("result", paramInt);
            localJSONObject.put("status", paramString1);
            localJSONObject.put("mobile", paramString2);
            localJSONObject.put("msg", paramString3);
            localJSONObject.put("networktype", paramString4);
            localJSONObject.put("onlinetype", paramString5);
            localJSONObject.put("islogin", Boolean.toString(paramBoolean));
            localJSONObject.put("isTokenAccount", paramString6);
        } catch (JSONException localJSONException) {
            localJSONException.printStackTrace();
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return localJSONObject;
    }

    /**
     * Posts the load to the main looper, so the WebView is used on the main thread, and returns at
     * once. A null context posts nothing, and a null webView is skipped when the task runs.
     */
    public static void loadUrlOnMainThread(final Context context, final String url,
                                           final WebView webView, long delay) {
        if (context != null) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            if (mainHandler != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if ((context != null) && (webView != null)) {
                                webView.loadUrl(url);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * Copies known fields with opt getters, so missing keys become 0 or empty strings; a null
     * argument gives a TokenResponse with default fields. sessionKey is filled from "desenPhone"
     * and userKey from "confirmCode".
     */
    public static TokenResponse parseAuthResult(JSONObject paramJSONObject) {
        TokenResponse localTokenResponse = new TokenResponse();
        if (paramJSONObject != null)
            try {
                localTokenResponse.result = paramJSONObject.optInt("result");
                localTokenResponse.msg = paramJSONObject.optString("msg");
                localTokenResponse.accessToken = paramJSONObject.optString("accessToken");
                localTokenResponse.atExpiresIn = paramJSONObject.optLong("atExpiresIn");
                localTokenResponse.refreshToken = paramJSONObject.optString("refreshToken");
                localTokenResponse.rfExpiresIn = paramJSONObject.optLong("rfExpiresIn");
                localTokenResponse.timeStamp = paramJSONObject.optLong("timeStamp");
                localTokenResponse.sessionKey = paramJSONObject.optString("desenPhone");
                localTokenResponse.status = paramJSONObject.optString("status");
                localTokenResponse.openId = paramJSONObject.optString("openId");
                localTokenResponse.loginMode = paramJSONObject.optString("loginMode");
                localTokenResponse.userKey = paramJSONObject.optString("confirmCode");
                localTokenResponse.ipRiskRating = paramJSONObject.optString("ipRiskRating");
                localTokenResponse.userRiskRating = paramJSONObject.optString("userRiskRating");
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        return localTokenResponse;
    }

    /**
     * Stores the given object and sets its isInLogin to true, so a null argument throws.
     */
    public static void setAuthConfig(AuthConfig paramAuthConfig) {
        authConfig = paramAuthConfig;
        authConfig.isInLogin = true;
    }
}
