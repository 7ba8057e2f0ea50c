/*
 * Bridges a WebView login page to the native SDK: the page calls the @JavascriptInterface methods,
 * and native code answers either through return values or by loading javascript: URLs with
 * AuthHelper.loadUrlOnMainThread. A login usually runs encryptParams, then decryptResult, then
 * autoLoginSuccess. These share encryptKey (produced by encryptParams, needed by decryptResult),
 * pendingAuthResult (the result held until it can be delivered) and cachedGuid. Final outcomes go
 * to LoginPageController.notifyResult or notifyError, or to ResultDispatcher when the basic login
 * ends. When a number or gesture safe code is enabled, delivery waits for SafeCodeManager to
 * answer through safeCodeListener.
 */
package cn.com.chinatelecom.account.lib.base.h5api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;

import cn.com.chinatelecom.account.lib.app.a.RequestSigner;
import cn.com.chinatelecom.account.lib.app.helper.SdkState;
import cn.com.chinatelecom.account.lib.app.helper.listener.SafeCodeResultListener;
import cn.com.chinatelecom.account.lib.app.helper.dispatch.ResultDispatcher;
import cn.com.chinatelecom.account.lib.app.utils.AccountStorage;
import cn.com.chinatelecom.account.lib.app.utils.DeviceInfoUtil;
import cn.com.chinatelecom.account.lib.app.utils.ErrorMessages;
import cn.com.chinatelecom.account.lib.app.utils.LogUtils;
import cn.com.chinatelecom.account.lib.app.utils.NetworkUtil;
import cn.com.chinatelecom.account.lib.app.utils.ToastUtil;
import cn.com.chinatelecom.account.lib.report.ReportManager;
import cn.com.chinatelecom.account.lib.security.InputVerifier;
import cn.com.chinatelecom.account.lib.base.request.ApiParamBuilder;
import cn.com.chinatelecom.account.lib.base.request.ResponseParser;
import cn.com.chinatelecom.account.lib.base.model.AccountInfoResponse;
import cn.com.chinatelecom.account.lib.base.model.AuthCodeCache;
import cn.com.chinatelecom.account.lib.base.model.TokenResponse;
import cn.com.chinatelecom.account.lib.base.view.WebViewHost;
import cn.com.chinatelecom.account.lib.base.entities.AuthResultModel;
import cn.com.chinatelecom.account.lib.base.entities.SafeCodeResultModel;
import cn.com.chinatelecom.account.lib.base.entities.UBInfo;
import cn.com.chinatelecom.account.lib.base.manager.AccessCodeManager;
import cn.com.chinatelecom.account.lib.base.manager.ClientVersionProvider;
import cn.com.chinatelecom.account.lib.base.manager.LoginPageController;
import cn.com.chinatelecom.account.lib.base.manager.ServerTimeManager;
import cn.com.chinatelecom.account.lib.base.safeCode.SafeCodeManager;
import cn.com.chinatelecom.account.lib.base.utils.Helper;

import org.json.JSONException;
import org.json.JSONObject;

public class JSKitOnClient extends BaseJsBridge {
    /**
     * Static, so the last login way reported by any page is shared by every instance of the
     * bridge.
     */
    private static String loginWayType = "";
    /**
     * Auth result held between a successful token step and its delivery. loginSuccess and
     * decryptResult set it. autoLoginSuccess or safeCodeListener deliver and clear it, and a
     * failed decryptResult clears it.
     */
    private AuthResultModel pendingAuthResult;
    private TokenResponse lastAuthResponse;
    /**
     * Decoded with XorCodec.xorDecode in encryptParams; entries 0 to 3 become the prefixes written
     * before the top class, reqId, deviceId and guid values, in that order.
     */
    byte[][] paramKeyBytes = {
            {44, 126, 101, 122, 73, 102, 107, 121, 121, 55},
            {44, 120, 111, 123, 67, 110, 55},
            {44, 110, 111, 124, 99, 105, 111, 67, 110, 55},
            {44, 109, 127, 99, 110, 55}
    };
    private WebViewHost webView;
    private Context context;
    private LoginPageController loginPageController;
    /**
     * Key that decryptResult uses to open the server response; every successful encryptParams call
     * replaces it with its "k" value.
     */
    private String encryptKey;
    private cn.com.chinatelecom.account.lib.base.fingerprint.FingerprintAuth biometricAuthenticator;
    private cn.com.chinatelecom.account.lib.base.fingerprint.FingerprintAuth.DismissListener biometricUiController;
    /**
     * sessionKey of the last accepted decryptResult response; autoLoginSuccess clears the login
     * cache entry kept under it. Empty until then.
     */
    private String cachedGuid = "";

    public JSKitOnClient(Context context, LoginPageController loginPageController, WebViewHost webView, cn.com.chinatelecom.account.lib.base.fingerprint.FingerprintAuth biometricAuthenticator, cn.com.chinatelecom.account.lib.base.fingerprint.FingerprintAuth.DismissListener callback) {
        super(context);
        pendingAuthResult = null;
        lastAuthResponse = null;
        this.context = context;
        this.loginPageController = loginPageController;
        this.webView = webView;
        this.biometricUiController = callback;
        this.biometricAuthenticator = biometricAuthenticator;
        // Seeds encryptKey from the SDK token so decryptResult has a key even if encryptParams
        // never succeeds.
        encryptKey = RequestSigner.uniqueHash(SdkState.getToken());
    }

    /**
     * Returns the login flag that AuthHelper.checkLoginFlag holds for this number; an empty number
     * or a missing context gives true.
     */
    @JavascriptInterface
    public boolean getFirstLoginByMobile(String mobileNumber) {
        if (!TextUtils.isEmpty(mobileNumber) && context != null) {
            boolean hasValue = cn.com.chinatelecom.account.lib.app.utils.AuthHelper.checkLoginFlag(context, mobileNumber);
            return hasValue;
        }
        return true;
    }

    /**
     * Builds the signed, encrypted request parameters for the page's network auth call. Missing
     * JSON fields become empty strings. An empty or malformed input, or a helper result without a
     * "p" object, lands in the catch and returns an empty string, leaving encryptKey unchanged. On
     * success the "p" object goes back to the page and "k" is kept for the later decryptResult
     * call, so the two must be paired in that order.
     */
    @JavascriptInterface
    public String encryptParams(String dataJson) {
        try {
            JSONObject jsonObject;
            // Empty input becomes "", which the JSONObject constructor rejects, so the method
            // returns "".
            if (TextUtils.isEmpty(dataJson)) {
                dataJson = "";
            }
            jsonObject = new JSONObject(dataJson);
            String reqId = jsonObject.optString("reqId");
            String viviId = jsonObject.optString("deviceId");
            String guid = jsonObject.optString("guid");
            String authCode = jsonObject.optString("accessCode");
            String selfParams = jsonObject.optString("networkAuthParams");

            // Parameter string: the ApiParamBuilder output for networkAuthParams, then each
            // decoded prefix followed by its value.
            StringBuffer buffer = new StringBuffer();
            buffer.append(ApiParamBuilder.buildParamString(context, selfParams));
            buffer.append(cn.com.chinatelecom.account.lib.app.a.XorCodec.xorDecode(paramKeyBytes[0])).append(UBInfo.getTopClass(context));
            buffer.append(cn.com.chinatelecom.account.lib.app.a.XorCodec.xorDecode(paramKeyBytes[1])).append(reqId);
            buffer.append(cn.com.chinatelecom.account.lib.app.a.XorCodec.xorDecode(paramKeyBytes[2])).append(viviId);
            buffer.append(cn.com.chinatelecom.account.lib.app.a.XorCodec.xorDecode(paramKeyBytes[3])).append(guid);


            // The access code gets its own signature, then goes with the app key, token, server
            // time difference and parameter string to Helper.cinetw, whose JSON result is read for
            // "p" and "k" below.
            String accessCodeSign = AccessCodeManager.computeAccessSign(authCode);
            String result = Helper.cinetw(context, SdkState.getAppKey(), SdkState.getToken(), authCode, accessCodeSign, 1, ServerTimeManager.getTimeDifference(context), buffer.toString());
            JSONObject tmp = new JSONObject(result);
            String params = tmp.optJSONObject("p").toString();
            encryptKey = tmp.optString("k").toString();
            return params;
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Handles the page's login result. If the result succeeds and its openId is in
     * SdkState.getIps(), the page is only told checkUserLogin('true') and nothing is delivered.
     * Otherwise, a failed result, an empty SDK token or a present accessToken leads to delivery. A
     * successful result with a token set and no accessToken ends with error -7005, as does an
     * empty or unparsable input.
     */
    @JavascriptInterface
    public void loginSuccess(String result) {
        JSONObject jsonObject = null;
        if (!TextUtils.isEmpty(result)) {
            jsonObject = cn.com.chinatelecom.account.lib.app.utils.AuthHelper.parseLoginResult(result, SdkState.getToken());
        }

        boolean throwErrLog = true;
        if (null != jsonObject) {
            TokenResponse loginResult = cn.com.chinatelecom.account.lib.app.utils.AuthHelper.parseAuthResult(jsonObject);
            if (null != loginResult && 0 == loginResult.result && cn.com.chinatelecom.account.lib.app.utils.AuthHelper.listContains(SdkState.getIps(), loginResult.openId)) {
                cn.com.chinatelecom.account.lib.app.utils.AuthHelper.loadUrlOnMainThread(context, "javascript:checkUserLogin('true')", webView, 200L);
                throwErrLog = false;
            }

            // Reached only when the page was not answered above.
            if (throwErrLog) {
                if (null == loginResult || TextUtils.isEmpty(SdkState.getToken()) || 0 != loginResult.result || !TextUtils.isEmpty(loginResult.accessToken)) {
                    // The account is saved even for a failed result, as long as one was parsed.
                    if (null != loginResult) {
                        AccountStorage.saveAccount(context, loginResult.openId, SdkState.getAppKey());
                    }
                    // On the SMS login page with a number or gesture code enabled, a successful
                    // result is held in pendingAuthResult and a safe-code check runs instead of
                    // delivery. The gesture check wins when both are enabled.
                    if (null != loginResult && 0 == loginResult.result && loginPageController.getCurrentUrl().contains("sms_login.html") && (cn.com.chinatelecom.account.lib.app.utils.AuthHelper.getAuthConfig().isNumCodeEnabled || cn.com.chinatelecom.account.lib.app.utils.AuthHelper.getAuthConfig().isGesCodeEnabled)) {
                        pendingAuthResult = TokenResponse.toAuthResult(loginResult);
                        if (cn.com.chinatelecom.account.lib.app.utils.AuthHelper.getAuthConfig().isGesCodeEnabled) {
                            SafeCodeManager.checkGestureCode(context, loginResult.accessToken, safeCodeListener);
                        } else {
                            SafeCodeManager.checkNumberCode(context, loginResult.accessToken, safeCodeListener);
                        }
                    } else {
                        loginPageController.notifyResult(TokenResponse.toAuthResult(loginResult));
                    }
                } else {
                    loginPageController.notifyError(-7005);
                }
            }
        } else {
            loginPageController.notifyError(-7005);
        }
    }


    /**
     * Result -5000 only shows its message as a toast (nothing when msg is empty) and reports
     * nothing. Any other result, including 0, goes to notifyError with the page's code and
     * message. Malformed JSON is swallowed.
     */
    @JavascriptInterface
    public void methodWithJsonPara(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (-5000 == jsonObject.optInt("result")) {
                if (!TextUtils.isEmpty(jsonObject.optString("msg"))) {
                    ToastUtil.showToast(context, jsonObject.optString("msg"));
                }
            } else {
                loginPageController.notifyError(jsonObject.optInt("result"), jsonObject.optString("msg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A missing "loginWay" key stores an empty string; malformed JSON keeps the previous value.
     */
    @JavascriptInterface
    public void loginWay(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            loginWayType = jsonObject.optString("loginWay");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the basic login flow. "triggerByClick" and "triggerByAuto" each map to their own code
     * and message, and any other value leaves the AuthResultModel as constructed. The host
     * activity is finished before the result is dispatched, so context must be an Activity.
     */
    @JavascriptInterface
    public void basicLoginCallBack(String operation) {
        AuthResultModel resultModel = new AuthResultModel();
        if (!TextUtils.isEmpty(operation) && operation.equals("triggerByClick")) {
            resultModel.result = -8994014;
            resultModel.msg = ErrorMessages.getMessage(-8994014);
        } else if (!TextUtils.isEmpty(operation) && operation.equals("triggerByAuto")) {

            resultModel.result = -899405;
            resultModel.msg = ErrorMessages.getMessage(-899405);
        }
        ((Activity) context).finish();
        ResultDispatcher.notifyAuthResult(resultModel, true);
    }

    /**
     * Gives the WebView focus first so the soft keyboard toggled below attaches to it; input
     * manager failures are swallowed.
     */
    @JavascriptInterface
    public void callClientKeyBoard(final String tag) {
        webView.requestFocus(View.FOCUS_DOWN);
        try {
            InputMethodManager imm = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            imm.isActive();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 跳转页面
     *
     * @param result
     */
    @JavascriptInterface
    public void redirectJs(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String url = jsonObject.getString("toUrl");
            String tmpUrl = loginPageController.getPageUrl();
            String el;
            if (url != null && !url.startsWith("http") && !TextUtils.isEmpty(tmpUrl)) {
                el = tmpUrl.substring(0, tmpUrl.lastIndexOf('/') + 1) + url;
            } else {
                if (!InputVerifier.isValidInput(context, url)) {
                    return;
                }
                el = url;
            }
            cn.com.chinatelecom.account.lib.app.utils.AuthHelper.loadUrlOnMainThread(context, el, webView, 200L);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the text "null", not a null reference, when there is no context.
     */
    @JavascriptInterface
    public String getNetState() {
        String st = "null";
        if (context != null) {

            st = NetworkUtil.getNetworkState(context);
        }
        return st;
    }

    /**
     * Returns "{}" when no access code is cached. Otherwise it returns the same fields, under the
     * same keys, as the preGetMobile success payload without "result".
     */
    @JavascriptInterface
    public String getAccessCodeData() {
        AuthCodeCache cache = AccessCodeManager.getCurrentAccessCode();
        JSONObject jsonObject = new JSONObject();
        if (cache != null) {
            try {
                jsonObject.put("accessCode", cache.authCode);
                jsonObject.put("accessCodeVaildTime", cache.expiredTime);
                jsonObject.put("encryptMobile", cache.phoneNumber);
                jsonObject.put("accessOperator", cache.operatorType);
                jsonObject.put("accessCodeCreateTime", cache.saveTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return jsonObject.toString();
    }

    /**
     * Picks the page type from the page URL, checked in order; for example ".../sms_login.html"
     * gives "smsLogin", and a URL matching none keeps the "autoLogin" default. Device info, the
     * cached access code and SDK state then go to AuthHelper.buildLoginJson, whose text is
     * returned to the page.
     */
    @JavascriptInterface
    public String getClientInitData() {
        String deviceInfo = ApiParamBuilder.buildDeviceInfoJson(context, SdkState.getToken());
        AuthCodeCache cache = AccessCodeManager.getCurrentAccessCode();
        String requestUrl = loginPageController.getPageUrl();
        String configType = "autoLogin";
        // The leading slashes keep "/login.html" from matching auto_login.html or sms_login.html,
        // whose names have an underscore before "login.html".
        if (requestUrl.contains("/auto_login.html")) {
            configType = "autoLogin";
        } else if (requestUrl.contains("/sms_login.html")) {
            configType = "smsLogin";
        } else if (requestUrl.contains("/login.html")) {
            configType = "accountLogin";
        } else if (requestUrl.contains("auto_login_touchId.html")) {
            configType = "auto_login_touchId";
        }

        return cn.com.chinatelecom.account.lib.app.utils.AuthHelper.buildLoginJson(context, SdkState.getAppKey(), SdkState.getAuthUrl(), deviceInfo, SdkState.normalizeType(), Boolean.toString(SdkState.isEnabled()), SdkState.getClientId(), cache, configType, ClientVersionProvider.getClientVersion());
    }

    /**
     * Records one log entry from the page under request id "ri" and schedules its upload. Both
     * times default to -1, and rt is read before tt, so a missing rt also leaves tt at -1. A
     * missing tt skips the check that blanks params. Params are kept only for non-zero results;
     * for example {"rt":0,"tt":120} records empty params.
     */
    @JavascriptInterface
    public void reportLog(String resultJson) {

        try {
            JSONObject jsonObject = new JSONObject(resultJson);
            String rs = jsonObject.optString("ri");
            String api = jsonObject.optString("api");
            String params = jsonObject.optString("p");
            String detail = jsonObject.optString("ep");
            String msg = jsonObject.optString("msg");
            int rt = -1;
            int tt = -1;
            try {
                rt = jsonObject.getInt("rt");
                tt = jsonObject.getInt("tt");
                if (rt == 0) {
                    params = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            ReportManager.startRecord(rs)
                    .setResultCode(rt)
                    .setMessage(msg)
                    .setApi(api)
                    .setTotalTime(tt)
                    .setParams(params)
                    .setDetail(detail)
                    .setDeviceId(DeviceInfoUtil.getLogDeviceId(context))
                    .setNetworkState(NetworkUtil.getNetworkState(context));
            ReportManager.scheduleFlush(context, rs);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches a login access code for the page and answers through
     * preGetMobileUtil.callBackGetMobile. If the params JSON fails to parse or lacks
     * "preGetMobileParams", it ends silently in the thread's catch. The current page URL is
     * checked first on the calling thread; a rejected URL answers -730001 and records it without
     * starting any work.
     */
    @JavascriptInterface
    public void preGetMobile(final String params) {
        final String currentUrl = loginPageController.getCurrentUrl();
        final String requestId = DeviceInfoUtil.getRequestId();
        ReportManager.startRecord(requestId).setStep("js_preGetMobile");
        if (!InputVerifier.isValidInput(context, currentUrl)) {
            JSONObject errorJson = new JSONObject();
            try {
                errorJson.put("result", -730001);
                errorJson.put("msg", ErrorMessages.getMessage(-730001));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String script = "javascript:preGetMobileUtil.callBackGetMobile('" + errorJson.toString() + "')";
            cn.com.chinatelecom.account.lib.app.utils.AuthHelper.loadUrlOnMainThread(context, script, webView, 200L);
            ReportManager.startRecord(requestId)
                    .setResultCode(-730001)
                    .setDetail("verify error " + currentUrl)
                    .setMessage(ErrorMessages.getMessage(-730001));
            ReportManager.scheduleFlush(context, requestId);
            return;
        }
        // The request runs on a new thread, and every reply reaches the page through
        // loadUrlOnMainThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = null;
                    jsonObject = new JSONObject(params);
                    String preParams = jsonObject.getString("preGetMobileParams");
                    // Requires both an available network and enabled mobile data; otherwise the
                    // page gets -8100 while the report records 80003.
                    if (NetworkUtil.isNetworkAvailable(context) && NetworkUtil.isMobileDataEnabled(context)) {
                        new AccessCodeManager().requestLoginCode(context, SdkState.getAppKey(), SdkState.getToken(), preParams, requestId, new AccessCodeManager.AccessCodeCallback() {
                            @Override
                            public void onSuccess(AccountInfoResponse response, AuthCodeCache cache) {
                                // Success needs result 0, a non-empty userId and a cache; anything
                                // else takes the failure branch.
                                if (response != null && 0 == response.result && !TextUtils.isEmpty(response.userId) && cache != null) {
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("result", 0);
                                        jsonObject.put("accessCode", cache.authCode);
                                        jsonObject.put("accessCodeVaildTime", cache.expiredTime);
                                        jsonObject.put("encryptMobile", cache.phoneNumber);
                                        jsonObject.put("accessOperator", cache.operatorType);
                                        jsonObject.put("accessCodeCreateTime", cache.saveTime);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    String script = "javascript:preGetMobileUtil.callBackGetMobile('" + jsonObject.toString() + "')";
                                    cn.com.chinatelecom.account.lib.app.utils.AuthHelper.loadUrlOnMainThread(context, script, webView, 200L);
                                    // Parameters are blanked in the report on success.
                                    ReportManager.startRecord(requestId).setResultCode(0).setParams("");
                                } else {
                                    // A null response answers -710001 with an empty message;
                                    // otherwise the server's own code and message pass through.
                                    // The report always records -8000.
                                    int failCode = -710001;
                                    String failMsg = "";
                                    if (response != null) {
                                        failCode = response.result;
                                        failMsg = response.msg;
                                    }
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("result", failCode);
                                        jsonObject.put("msg", failMsg);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    String script = "javascript:preGetMobileUtil.callBackGetMobile('" + jsonObject.toString() + "')";
                                    cn.com.chinatelecom.account.lib.app.utils.AuthHelper.loadUrlOnMainThread(context, script, webView, 200L);
                                    ReportManager.startRecord(requestId)
                                            .setResultCode(-8000)
                                            .setDetail("js onSuccess failCode:" + failCode);
                                }
                                ReportManager.scheduleFlush(context, requestId);
                            }

                            @Override
                            public void onFailure(int failCode, String msg, int subCode, String detail) {
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("result", failCode);
                                    jsonObject.put("msg", msg);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String script = "javascript:preGetMobileUtil.callBackGetMobile('" + jsonObject.toString() + "')";
                                cn.com.chinatelecom.account.lib.app.utils.AuthHelper.loadUrlOnMainThread(context, script, webView, 200L);
                                ReportManager.startRecord(requestId).setResultCode(failCode).setMessage(msg).setDetail("code:" + subCode + "msg:" + detail);
                                ReportManager.scheduleFlush(context, requestId);
                            }
                        });
                    } else {
                        JSONObject jsonObject1 = new JSONObject();
                        try {
                            jsonObject1.put("result", -8100);
                            jsonObject1.put("msg", ErrorMessages.getMessage(-8100));
                            ReportManager.startRecord(requestId).setResultCode(80003).setMessage("无网络连接");
                            ReportManager.scheduleFlush(context, requestId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String script = "javascript:preGetMobileUtil.callBackGetMobile('" + jsonObject1.toString() + "')";
                        cn.com.chinatelecom.account.lib.app.utils.AuthHelper.loadUrlOnMainThread(context, script, webView, 200L);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Asks the page to reset its auto-login button; safeCodeListener calls it when a check returns
     * 17.
     */
    public void resetBtnStatus() {
        cn.com.chinatelecom.account.lib.app.utils.AuthHelper.loadUrlOnMainThread(context, "javascript:autoLogin.resetBtnStatus()", webView, 200L);
    }

    /**
     * Completes a login whose token decryptResult accepted, and first clears the cached access
     * code on every path. With a held result, the account is saved and the result is delivered at
     * once when biometry is enabled or no safe code is on; otherwise the gesture or number check
     * runs and safeCodeListener delivers. With no held result, the page gets -8102 through
     * callBackGetMobile.
     */
    @JavascriptInterface
    public void autoLoginSuccess() {
        AccessCodeManager.setCurrentAccessCode(null);
        if (pendingAuthResult != null) {
            AccountStorage.saveAccount(context, pendingAuthResult.openId, SdkState.getAppKey());
            if (cn.com.chinatelecom.account.lib.app.utils.AuthHelper.isBiometryEnabled() || (!cn.com.chinatelecom.account.lib.app.utils.AuthHelper.getAuthConfig().isNumCodeEnabled && !cn.com.chinatelecom.account.lib.app.utils.AuthHelper.getAuthConfig().isGesCodeEnabled)) {
                loginPageController.notifyResult(pendingAuthResult);
            } else {
                if (cn.com.chinatelecom.account.lib.app.utils.AuthHelper.getAuthConfig().isGesCodeEnabled) {
                    SafeCodeManager.checkGestureCode(context, pendingAuthResult.accessToken, safeCodeListener);
                } else {
                    SafeCodeManager.checkNumberCode(context, pendingAuthResult.accessToken, safeCodeListener);
                }
            }
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("result", -8102);
                jsonObject.put("msg", ErrorMessages.getMessage(-8102));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String script = "javascript:preGetMobileUtil.callBackGetMobile('" + jsonObject.toString() + "')";
            cn.com.chinatelecom.account.lib.app.utils.AuthHelper.loadUrlOnMainThread(context, script, webView, 200L);
        }
        // Caches are cleared only when no safe code is on, since safeCodeListener still needs
        // pendingAuthResult otherwise. The second call clears the entry kept under the sessionKey
        // saved by decryptResult.
        if (!cn.com.chinatelecom.account.lib.app.utils.AuthHelper.getAuthConfig().isNumCodeEnabled && !cn.com.chinatelecom.account.lib.app.utils.AuthHelper.getAuthConfig().isGesCodeEnabled) {
            pendingAuthResult = null;
            cn.com.chinatelecom.account.lib.app.utils.AuthHelper.clearLoginCache(context);
            cn.com.chinatelecom.account.lib.app.utils.AuthHelper.clearLoginCacheForKey(context, cachedGuid);
        }

    }

    /**
     * Receives results of checks started by loginSuccess and autoLoginSuccess. Result 17 only
     * resets the page button and 24 loads the account login page, both keeping pendingAuthResult;
     * every other result delivers the held result and clears it.
     */
    SafeCodeResultListener safeCodeListener = new SafeCodeResultListener() {
        @Override
        public void onResult(SafeCodeResultModel resultModel) {
            if (resultModel.result == 17) {
                resetBtnStatus();
            } else if (resultModel.result == 24) {
                webView.loadUrl("file:///android_asset/ctares/login.html");
            } else {
                loginPageController.notifyResult(pendingAuthResult);
                pendingAuthResult = null;
            }
        }
    };


    /**
     * Runs the fingerprint check when available and reports to the page through
     * callbackBiometricsAuthResult; unavailable hardware returns with no reply. Every error maps
     * to -60001 whatever its code, and choosing another way only calls the DismissListener.
     */
    @JavascriptInterface
    public void authWithBiometrics() {
        try {
            if (!biometricAuthenticator.isAvailable()) {
                return;
            }
            biometricAuthenticator.authenticate(new cn.com.chinatelecom.account.lib.base.fingerprint.FingerprintAuth.AuthCallback() {
                @Override
                public void onOtherWays() {
                    biometricUiController.onDismiss();
                }

                @Override
                public void onSuccess() {
                    callbackBiometricsAuthResult("{\"result\":0,\"msg\":\"生物认证成功\"}");
                }

                @Override
                public void onError(int errorCode, String msg) {
                    callbackBiometricsAuthResult("{\"result\":-60001,\"msg\":\"生物认证失败\"}");
                }
            });
        } catch (Exception e) {
            LogUtils.logDebug("test", "test");
            e.printStackTrace();
        }
    }

    /**
     * The JSON is placed between single quotes inside the script, so it must not itself contain a
     * single quote.
     */
    public void callbackBiometricsAuthResult(String result) {
        String script = "javascript:callbackBiometricsAuthResult('" + result + "')";
        cn.com.chinatelecom.account.lib.app.utils.AuthHelper.loadUrlOnMainThread(context, script, webView, 200L);
    }

    /**
     * Opens the server response with encryptKey, so it must follow the encryptParams call that
     * produced that key. Success needs result 0 and a non-empty accessToken and openId. It then
     * holds the result, keeps sessionKey in cachedGuid, reports the login asynchronously, and
     * returns success JSON with the sessionKey masked by AuthHelper.maskPhone.
     */
    @JavascriptInterface
    public String decryptResult(String encrypted) {
        if (TextUtils.isEmpty(encrypted)) {
            encrypted = "";
        }
        TokenResponse tokenResponse = ResponseParser.parseTokenResponse(encrypted, encryptKey);
        if (tokenResponse != null && tokenResponse.result == 0 && !TextUtils.isEmpty(tokenResponse.accessToken) && !TextUtils.isEmpty(tokenResponse.openId)) {
            String sign = SdkState.getSign();
            // When both a client id and a sign are set, the openId must equal the sign; a mismatch
            // discards the result and returns -710002.
            if (!TextUtils.isEmpty(SdkState.getClientId()) && !TextUtils.isEmpty(sign) && !sign.equals(tokenResponse.openId)) {
                pendingAuthResult = null;
                return cn.com.chinatelecom.account.lib.app.utils.AuthHelper.buildResultJson(-710002, "", "", "token失效的账号的openid与免密认证的不一致", NetworkUtil.getNetworkType(context), false, NetworkUtil.getOperatorType(context), "false").toString();
            }
            pendingAuthResult = TokenResponse.toAuthResult(tokenResponse);
            this.cachedGuid = tokenResponse.sessionKey;
            JSONObject authResult = cn.com.chinatelecom.account.lib.app.utils.AuthHelper.buildResultJson(0, tokenResponse.status, cn.com.chinatelecom.account.lib.app.utils.AuthHelper.maskPhone(tokenResponse.sessionKey), ErrorMessages.getMessage(0), NetworkUtil.getNetworkType(context), cn.com.chinatelecom.account.lib.app.utils.AuthHelper.listContains(SdkState.getIps(), tokenResponse.openId), NetworkUtil.getOperatorType(context), "");
            AccessCodeManager.reportLoginAsync(context, SdkState.getAppKey(), SdkState.getToken(), tokenResponse);
            return authResult.toString();
        } else {
            // A failure passes the raw response to ServerTimeManager.handleResponseJson before the
            // error is built.
            ServerTimeManager.handleResponseJson(context, encrypted);
            this.pendingAuthResult = null;
            String msg = "";
            int code = -710001;
            // A null parse yields -710001 with an empty message. Result 0 with a missing token or
            // openId yields -710001 with its standard message. Any other result passes the
            // server's code and message through.
            if (tokenResponse != null) {
                code = tokenResponse.result == 0 ? -710001 : tokenResponse.result;
                msg = tokenResponse.result == 0 ? ErrorMessages.getMessage(-710001) : tokenResponse.msg;
            }
            return cn.com.chinatelecom.account.lib.app.utils.AuthHelper.buildResultJson(code, "", "", msg, NetworkUtil.getNetworkType(context), false, NetworkUtil.getOperatorType(context), "").toString();
        }
    }
}
