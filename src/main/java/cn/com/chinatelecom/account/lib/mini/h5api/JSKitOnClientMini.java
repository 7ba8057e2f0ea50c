/*
 * Exposes methods to the JavaScript of the mini login web page so the page can read the cached
 * access code and client init data, have the client encrypt request parameters and decrypt the
 * auth response, and report login outcomes. encryptKey starts as a hash of the SDK token and is
 * replaced by the key returned from each successful encryptParams call, so decryptResult must
 * follow the encryptParams call that produced the request. A successful decryptResult leaves a
 * pending auth result and session key, which autoLoginSuccess later delivers to the page host and
 * then clears. Results go back to the page as javascript: URLs loaded into the web view after a
 * 200 ms delay, and preGetMobile does its network work on a new thread.
 */
package cn.com.chinatelecom.account.lib.mini.h5api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;

import cn.com.chinatelecom.account.lib.app.a.RequestSigner;
import cn.com.chinatelecom.account.lib.app.a.XorCodec;
import cn.com.chinatelecom.account.lib.app.helper.SdkState;
import cn.com.chinatelecom.account.lib.app.helper.dispatch.ResultDispatcher;
import cn.com.chinatelecom.account.lib.app.utils.AccountStorage;
import cn.com.chinatelecom.account.lib.app.utils.AuthHelper;
import cn.com.chinatelecom.account.lib.app.utils.ConnectivityUtil;
import cn.com.chinatelecom.account.lib.app.utils.DeviceInfoUtil;
import cn.com.chinatelecom.account.lib.app.utils.DisplayUtil;
import cn.com.chinatelecom.account.lib.app.utils.ErrorMessages;
import cn.com.chinatelecom.account.lib.app.utils.NetworkUtil;
import cn.com.chinatelecom.account.lib.app.utils.ToastUtil;
import cn.com.chinatelecom.account.lib.base.entities.AuthResultModel;
import cn.com.chinatelecom.account.lib.base.entities.UBInfo;
import cn.com.chinatelecom.account.lib.base.h5api.BaseJsBridge;
import cn.com.chinatelecom.account.lib.base.manager.AccessCodeManager;
import cn.com.chinatelecom.account.lib.base.manager.ClientVersionProvider;
import cn.com.chinatelecom.account.lib.base.manager.ServerTimeManager;
import cn.com.chinatelecom.account.lib.base.model.AccountInfoResponse;
import cn.com.chinatelecom.account.lib.base.model.AuthCodeCache;
import cn.com.chinatelecom.account.lib.base.model.TokenResponse;
import cn.com.chinatelecom.account.lib.base.request.ApiParamBuilder;
import cn.com.chinatelecom.account.lib.base.request.ResponseParser;
import cn.com.chinatelecom.account.lib.base.utils.Helper;
import cn.com.chinatelecom.account.lib.mini.controller.MiniAuthController;
import cn.com.chinatelecom.account.lib.mini.ui.MiniAuthActivity;
import cn.com.chinatelecom.account.lib.mini.view.MiniAuthWebView;
import cn.com.chinatelecom.account.lib.report.ReportManager;
import cn.com.chinatelecom.account.lib.verify.InputVerifier;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向页面提供方法：
 *
 * <p>
 * getAccessCodeData 页面调用方法返回AccessCodeData-JSON格式字符串
 * delAccessCodeData 页面调用方法删除AccessCodeData 无返回值
 * getClientInitData 页面调用方法返回客户端初始化数据
 * getDeviceData 页面调用方法返回设备数据
 * isNetworkAvailable 页面调用方法判断SDK网络环境是否可用（true/false）
 * callClientKeyBoard 页面调用唤起键盘
 * hideClientKeyBoard 页面调用隐藏键盘
 * decryptResult 页面根据秘钥进行解密返回明文字符串
 * encryptParams 页面传入相应json参数，返回加密字符串
 * reportLog 页面传入json参数，客户端上报日志
 * getFirstLoginByMobile 判断是否是首次登录
 * getMiniScreenHeight 内嵌h5获取Js设置mini页面高度
 */

public class JSKitOnClientMini extends BaseJsBridge {

    /**
     * basicLoginCallBack casts this to Activity, so the bridge must be built with an Activity
     * context.
     */
    private Context context;
    /**
     * Receives login results and supplies the current page URL, the mini size and the verify
     * value.
     */
    private MiniAuthController pageHost;
    /**
     * Target of every javascript: callback URL and of focus requests for the keyboard.
     */
    private MiniAuthWebView webView;
    /**
     * Key passed to ResponseParser.decrypt; set from the token hash in the constructor and
     * overwritten with the "k" field by each successful encryptParams.
     */
    private String encryptKey;

    /**
     * Set only by a successful, matching decryptResult and reset to null by autoLoginSuccess; null
     * there produces the -8102 callback instead of a result.
     */
    private AuthResultModel pendingAuthResult = null;
    /**
     * Session key from the last successful decryptResult; it is never cleared, so autoLoginSuccess
     * before any such decrypt stores the empty string.
     */
    private String lastToken = "";

    /**
     * Decoded with XorCodec.decode in encryptParams and placed, in index order 0 to 3, before the
     * top class, reqId, deviceId and guid values.
     */
    byte[][] encodedFragments = new byte[][]{{44, 126, 101, 122, 73, 102, 107, 121, 121, 55}, {44, 120, 111, 123, 67, 110, 55}, {44, 110, 111, 124, 99, 105, 111, 67, 110, 55}, {44, 109, 127, 99, 110, 55}};
    /**
     * Static, so the value written by loginWay is shared by all bridge instances and outlives this
     * one.
     */
    private static String loginWayType = "";

    /**
     * The initial key is derived once from the token held in SdkState at construction; a later
     * token change does not recompute it until encryptParams replaces the key.
     */
    public JSKitOnClientMini(Context context, MiniAuthController pageHost, MiniAuthWebView webView) {
        super(context);
        this.context = context;
        this.pageHost = pageHost;
        this.webView = webView;

        String token = SdkState.getToken();
        encryptKey = RequestSigner.uniqueHash(token);
    }

    /**
     * Called by the page once auto login completes. The cached access code is cleared first so it
     * cannot be reused; then either the pending result is forwarded to the host or the page gets
     * -8102 through preGetMobileUtil.callBackGetMobile. Both paths clear the pending result,
     * notify completion and store lastToken.
     */
    @JavascriptInterface
    public void autoLoginSuccess() {
        //清除自动取号的token
        AccessCodeManager.setCache((AuthCodeCache)null);

        if (pendingAuthResult!=null){
            // The openId is saved under the current app key before the host sees the result.
            AccountStorage.saveOpenId(context, pendingAuthResult.openId, SdkState.getAppKey());
            this.pageHost.onAuthResult(pendingAuthResult);
        }else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("result", -8102);
                jsonObject.put("msg", ErrorMessages.getMessage(-8102));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String url = "javascript:preGetMobileUtil.callBackGetMobile('" + jsonObject.toString() + "')";
            AuthHelper.loadUrlDelayed(context, url, webView, 200L);
        }
        // Clearing here means a second call without a new successful decryptResult takes the -8102
        // branch.
        pendingAuthResult = null;
        AuthHelper.notifyAutoLoginFinished(context);
        AuthHelper.storeSessionKey(context, lastToken);
    }

    /**
     * Maps "triggerByClick" to -8994014 and "triggerByAuto" to -899405; any other string, null
     * included, dispatches a model left with its default fields.
     */
    @JavascriptInterface
    public void basicLoginCallBack(String jsonpara) {
        AuthResultModel resultModel = new AuthResultModel();
        if (!TextUtils.isEmpty(jsonpara) && jsonpara.equals("triggerByClick")) {
            resultModel.result = -8994014;
            resultModel.msg = ErrorMessages.getMessage(-8994014);
        } else if (!TextUtils.isEmpty(jsonpara) && jsonpara.equals("triggerByAuto")) {
            resultModel.result = -899405;
            resultModel.msg = ErrorMessages.getMessage(-899405);
        }

        ((Activity)context).finish();
        ResultDispatcher.dispatch(resultModel, true);
    }

    /**
     * The argument is ignored. The web view takes focus first so the soft keyboard has a target;
     * because toggleSoftInput toggles, calling this while the keyboard is shown can hide it.
     * Exceptions are printed and swallowed.
     */
    @JavascriptInterface
    public void callClientKeyBoard(String jsonpara) {
        webView.requestFocus(View.FOCUS_DOWN);
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            imm.isActive();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Null or empty input is decrypted as "". Success needs result 0 plus a non-empty accessToken
     * and openId; anything else builds an error result and clears the pending auth result.
     */
    @JavascriptInterface
    public String decryptResult(String authResponse) {
        if (TextUtils.isEmpty(authResponse)) {
            authResponse = "";
        }

        TokenResponse tokenRsp = ResponseParser.decrypt(authResponse, encryptKey);
        if (tokenRsp != null && tokenRsp.result == 0 && !TextUtils.isEmpty(tokenRsp.accessToken) && !TextUtils.isEmpty(tokenRsp.openId)) {
            // When a client id is set and this stored value is non-empty but differs from the
            // returned openId, the page gets -710002 and nothing is cached or kept pending.
            String openId = SdkState.getSign();
            if (!TextUtils.isEmpty(SdkState.getClientId()) && !TextUtils.isEmpty(openId) && !openId.equals(tokenRsp.openId)) {
                pendingAuthResult = null;
                return AuthHelper.buildResult(-710002, "", "", "token失效的账号的openid与免密认证的不一致", ConnectivityUtil.getNetworkType(context), false, NetworkUtil.getNetworkInfo(context), "false").toString();
            }

            // Kept for autoLoginSuccess, which delivers the result and stores the session key.
            pendingAuthResult = TokenResponse.toAuthResult(tokenRsp);
            lastToken = tokenRsp.sessionKey;

            // The page receives only a hash of the session key, along with whether the openId
            // matches the ips held in SdkState.
            String sessionKeyHash = AuthHelper.hashSessionKey(lastToken);
            boolean ipsMatched = AuthHelper.matchesIps(SdkState.getIps(), tokenRsp.openId);
            JSONObject result = AuthHelper.buildResult(0, tokenRsp.status,
                    sessionKeyHash, ErrorMessages.getMessage(0), ConnectivityUtil.getNetworkType(context), ipsMatched,
                    NetworkUtil.getNetworkInfo(context), "");

            // The decrypted response is persisted under the current app key and token before
            // returning.
            AccessCodeManager.saveAuthResult(context, SdkState.getAppKey(), SdkState.getToken(), tokenRsp);
            return result.toString();
        } else {
            // The raw response text is handed to ServerTimeManager.calibrate on every failure
            // before the error result is built.
            ServerTimeManager.calibrate(context, authResponse);

            pendingAuthResult = null;

            // Example: a null response gives -710001 with an empty message; result 0 with an empty
            // openId gives -710001 with its standard message; result 5 passes through as 5 with
            // the response's own msg.
            int errorCode = tokenRsp != null ? tokenRsp.result : -710001;
            return AuthHelper.buildResult(
                    tokenRsp != null && tokenRsp.result == 0 ? -710001: errorCode,
                    "",
                    "",
                    tokenRsp != null  && tokenRsp.result == 0 ? ErrorMessages.getMessage(-710001) : (tokenRsp != null ? tokenRsp.msg : ""),
                    ConnectivityUtil.getNetworkType(context),
                    false,
                    NetworkUtil.getNetworkInfo(context),
                    ""
            ).toString();
        }
    }

    @Override
    @JavascriptInterface
    public void delAccessCodeData() {
        // Clears only the cached access code; pending result, session key and encryptKey are
        // untouched.
        AccessCodeManager.setCache((AuthCodeCache) null);
    }

    /**
     * Builds the plaintext from the network auth params, then each decoded fragment followed by
     * the top class, reqId, deviceId and guid, in that fixed order; missing keys contribute "".
     * The "p" object of the encrypted JSON goes back to the page and "k" becomes the key for the
     * next decryptResult. Any exception returns "" and leaves encryptKey unchanged.
     */
    @JavascriptInterface
    public String encryptParams(String jsonpara) {
        try {
            // Empty input becomes new JSONObject(""), which throws, so empty input ends in the
            // catch and returns "".
            JSONObject json = new JSONObject(TextUtils.isEmpty(jsonpara) ? "" : jsonpara);
            String reqId = json.optString("reqId");
            String deviceId = json.optString("deviceId");
            String guid = json.optString("guid");
            String accessCode = json.optString("accessCode");
            String networkAuthParams = json.optString("networkAuthParams");
            StringBuffer buffer = new StringBuffer().append(ApiParamBuilder.buildNetworkAuthParams(context, networkAuthParams))
                    .append(XorCodec.decode(encodedFragments[0])).append(UBInfo.getTopClass(context))
                    .append(XorCodec.decode(encodedFragments[1])).append(reqId)
                    .append(XorCodec.decode(encodedFragments[2])).append(deviceId)
                    .append(XorCodec.decode(encodedFragments[3])).append(guid);
            // The page's access code is resolved through AccessCodeManager, and both the raw and
            // resolved values are passed to Helper.cinetw.
            String accessCodeData = AccessCodeManager.resolveAccessCode(accessCode);
            String encrypted = Helper.cinetw(context, SdkState.getAppKey(), SdkState.getToken(), accessCode, accessCodeData, 2,
                    ServerTimeManager.getTimeOffset(context), buffer.toString());
            JSONObject encryptedJson = new JSONObject(encrypted);
            // An absent "p" object throws here, before encryptKey is reassigned, so the previous
            // key stays in use.
            String params = encryptedJson.optJSONObject("p").toString();
            this.encryptKey = encryptedJson.optString("k").toString();
            return params;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns "{}" when nothing is cached; otherwise it uses the same keys as the preGetMobile
     * success payload, minus "result".
     */
    @JavascriptInterface
    public String getAccessCodeData() {
        AuthCodeCache authCodeCache = AccessCodeManager.getCache();
        JSONObject json = new JSONObject();
        if (authCodeCache != null) {
            try {
                json.put("accessCode", authCodeCache.authCode);
                json.put("accessCodeVaildTime", authCodeCache.expiredTime);
                json.put("encryptMobile", authCodeCache.phoneNumber);
                json.put("accessOperator", authCodeCache.operatorType);
                json.put("accessCodeCreateTime", authCodeCache.saveTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json.toString();
    }

    /**
     * The login type comes from the current page URL, tested in the order auto, sms, account; for
     * example ".../mini_sms_login.html?x=1" gives "smsLogin", and any other page falls back to
     * "autoLogin".
     */
    @JavascriptInterface
    public String getClientInitData() {
        String deviceStr = ApiParamBuilder.buildDeviceParams(context, SdkState.getToken());

        String clientInitDataStr;
        AuthCodeCache authCodeCache = AccessCodeManager.getCache();
        String loginType;
        String url = pageHost.getCurrentUrl();
        if (url.contains("/mini_auto_login.html")){
            loginType = "autoLogin";
        } else if (url.contains("/mini_sms_login.html")){
            loginType = "smsLogin";
        } else if (url.contains("/mini_login.html")){
            loginType = "accountLogin";
        } else {
            loginType = "autoLogin";
        }
        clientInitDataStr = AuthHelper.buildClientInitData(context, SdkState.getAppKey(),
                    SdkState.getAuthUrl(), deviceStr, SdkState.normalizeType(), Boolean.toString(SdkState.isEnabled()), SdkState.getClientId(),
                    authCodeCache, loginType,ClientVersionProvider.getVersion(), SdkState.getCarrierName(),SdkState.getCarrierCode(), MiniAuthActivity.class.getName());
        return clientInitDataStr;
    }

    @Override
    @JavascriptInterface
    public String getCurrTimeStamp() {
        return Long.toString(System.currentTimeMillis());
    }

    @Override
    @JavascriptInterface
    public String getDeviceData() {
        return ApiParamBuilder.getDeviceData(context);
    }

    /**
     * An empty mobile or a null context returns true, so the page treats the number as a first
     * login.
     */
    @JavascriptInterface
    public boolean getFirstLoginByMobile(String mobile) {
        if (!TextUtils.isEmpty(mobile) && context != null) {
            return AuthHelper.isFirstLoginByMobile(context, mobile);
        }
        return true;
    }

    /**
     * The configured height is in dp and converted to pixels, then truncated to int; without a
     * configured size, 400 dp is used.
     */
    @JavascriptInterface
    public int getMiniScreenHeight() {
        Point size = pageHost.getMiniSize();
        // 未设置尺寸时默认高度为400
        return (int) (size != null ? DisplayUtil.dpToPx(context, size.y) : DisplayUtil.dpToPx(context, 400.0F));
    }

    @Override
    @JavascriptInterface
    public String getUserGUID() {
        return DeviceInfoUtil.getUserGUID(context);
    }

    @Override
    @JavascriptInterface
    public void hideClientKeyBoard() {
        DisplayUtil.hideSoftInput(context);
    }

    @Override
    @JavascriptInterface
    public String isNetworkAvailable(String as) {
        return ConnectivityUtil.isNetworkAvailable(context) ? "true" : "false";
    }

    /**
     * The token is parsed using the SDK token. A result of 0 whose openId matches the stored ips
     * only tells the page checkUserLogin('true') and sends nothing to the host. Otherwise, result
     * 0 with an SDK token set but no accessToken fails with -7005, and any other response is
     * converted and forwarded to the host.
     */
    @JavascriptInterface
    public void loginSuccess(String token){
        JSONObject tokenJson = null;

        if (!TextUtils.isEmpty(token)){
            tokenJson = AuthHelper.parseTokenJson(token, SdkState.getToken());
        }

        if (tokenJson != null){
            TokenResponse response = AuthHelper.parseTokenResponse(tokenJson);

            boolean hasNextLogin = true;
            if (response!=null && response.result == 0 && AuthHelper.matchesIps(SdkState.getIps(), response.openId)){
                AuthHelper.loadUrlDelayed(context, "javascript:checkUserLogin('true')", webView, 200L);
                hasNextLogin = false;
            }

            if (hasNextLogin) {
                if (response != null && !TextUtils.isEmpty(SdkState.getToken()) && response.result == 0 && TextUtils.isEmpty(response.accessToken)) {
                    pageHost.onLoginFail(-7005);
                    return;
                }

                if (response != null) {
                    // The openId is saved only for a non-null response, but the host is called
                    // either way.
                    AccountStorage.saveOpenId(context, response.openId, SdkState.getAppKey());  //将openid保存本地
                }
                pageHost.onAuthResult(TokenResponse.toAuthResult(response));  //将结果返回给调用者
            }
        } else {
            /**
             *  回调的token信息为空或无法解析
             */
            pageHost.onLoginFail(-7005);
        }
    }

    /**
     * A missing "loginWay" key stores ""; malformed JSON is printed and leaves the previous value
     * in place.
     */
    @JavascriptInterface
    public void loginWay(String jsonpara) {
        try {
            JSONObject json = new JSONObject(jsonpara);
            loginWayType = json.optString("loginWay");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Result -5000 only shows msg as a toast, and only when msg is non-empty; any other result,
     * including a missing one that optInt reads as 0, goes to onJsResult.
     */
    @JavascriptInterface
    public void methodWithJsonPara(String jsonpara) {
        try {
            JSONObject json = new JSONObject(jsonpara);
            if (-5000 == json.optInt("result")) {
                if (!TextUtils.isEmpty(json.optString("msg"))) {
                    ToastUtil.show(context, json.optString("msg"));
                }
            } else {
                pageHost.onJsResult(json.optInt("result"), json.optString("msg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void redirectJs(String jsonpara) {
        try {
            JSONObject json = new JSONObject(jsonpara);
            String url = json.getString("toUrl");
            String url1 = pageHost.getCurrentUrl();
            if (url != null && !url.startsWith("http") && !TextUtils.isEmpty(url1)) {
                url = url1.substring(0, url1.lastIndexOf('/') + 1) + url;
            }
            AuthHelper.loadUrlDelayed(context, url, webView, 200L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards a page timing record to ReportManager under the page's request id "ri", adding the
     * device id and network type.
     */
    @JavascriptInterface
    public void reportLog(String jsonpara) {
        try {
            JSONObject json = new JSONObject(jsonpara);
            String ri = json.optString("ri");
            String api = json.optString("api");
            String param = json.optString("p");
            String eParams = json.optString("ep");
            String msg = json.optString("msg");
            int rt = -1;
            int tt = -1;
            // rt and tt default to -1 and are read in one try: a missing "rt" leaves both at -1,
            // while a missing "tt" keeps the parsed rt.
            try {
                rt = json.getInt("rt");
                tt = json.getInt("tt");
            } catch (Exception e) {
                e.printStackTrace();
            }

            ReportManager.forRequest(ri)
                    .setResultCode(rt).setMessage(msg)
                    .setApi(api).setTotalTime(tt).setParams(param).setErrorDetail(eParams).setDeviceId(DeviceInfoUtil.getLogDeviceId(context)).setNetworkType(NetworkUtil.getNetworkTypeName(context));
            ReportManager.report(context, ri);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The verify value from the host is checked on the calling thread; on failure the page gets
     * -730001 and the report is sent at once. Otherwise a new thread requires an available mobile
     * network before calling AccessCodeManager.preGetMobile, and every outcome is returned to
     * preGetMobileUtil.callBackGetMobile.
     */
    @JavascriptInterface
    public void preGetMobile(final String params) {
        final String verify = pageHost.getVerifyValue();
        final String requestId = DeviceInfoUtil.getRequestId();
        // Starts the report record for this request id; later steps add their result to the same
        // record.
        ReportManager.forRequest(requestId).setAction("js_mini_preGetMobile").setNetworkType(NetworkUtil.getNetworkTypeName(context)).setDeviceId(DeviceInfoUtil.getLogDeviceId(context));
        if (!InputVerifier.verify(verify)) {
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("result", -730001);
                jsonObject.put("msg", ErrorMessages.getMessage(-730001));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String url = "javascript:preGetMobileUtil.callBackGetMobile('" + jsonObject.toString() + "')";
            AuthHelper.loadUrlDelayed(context, url, webView, 200L);
            ReportManager.forRequest(requestId).setResultCode(-730001).setErrorDetail("verify error " + verify).setMessage(ErrorMessages.getMessage(-730001));
            ReportManager.report(context, requestId);
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A missing "preGetMobileParams" or bad JSON lands in the outer catch, so the
                    // page gets no callback for that call.
                    JSONObject jsonObject = new JSONObject(params);
                    String preGetMobileParams = jsonObject.getString("preGetMobileParams");
                    if (ConnectivityUtil.isNetworkAvailable(context) && NetworkUtil.isMobileNetwork(context)) {
                        new AccessCodeManager().preGetMobile(context, SdkState.getAppKey(),
                                SdkState.getToken(), preGetMobileParams, requestId, new AccessCodeManager.AccessCodeCallback() {
                                    @Override
                                    public void onSuccess(AccountInfoResponse response, AuthCodeCache authCodeCache) {
                                        // Success needs result 0, a non-empty userId and a
                                        // non-null cache; the payload repeats getAccessCodeData's
                                        // keys with result 0.
                                        if (response != null && response.result == 0 && !TextUtils.isEmpty(response.userId) && authCodeCache != null) {
                                            JSONObject resJSONObject = new JSONObject();
                                            try {
                                                resJSONObject.put("result", 0);
                                                resJSONObject.put("accessCode", authCodeCache.authCode);
                                                resJSONObject.put("accessCodeVaildTime", authCodeCache.expiredTime);
                                                resJSONObject.put("encryptMobile", authCodeCache.phoneNumber);
                                                resJSONObject.put("accessOperator", authCodeCache.operatorType);
                                                resJSONObject.put("accessCodeCreateTime", authCodeCache.saveTime);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            String url = "javascript:preGetMobileUtil.callBackGetMobile('" + resJSONObject.toString() + "')";
                                            AuthHelper.loadUrlDelayed(context, url, webView, 200L);
                                            ReportManager.forRequest(requestId).setResultCode(0).setParams("");
                                        } else {

                                            // A null response is reported to the page as -710001
                                            // with an empty message; the report records -8000 and
                                            // keeps the real code in the error detail.
                                            int result = response != null ? response.result : -710001;
                                            String msg = response != null ? response.msg : "";

                                            JSONObject jsonObject = new JSONObject();

                                            try {
                                                jsonObject.put("result", result);
                                                jsonObject.put("msg", msg);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            String url = "javascript:preGetMobileUtil.callBackGetMobile('" + jsonObject.toString() + "')";
                                            AuthHelper.loadUrlDelayed(context, url, webView, 200L);
                                            ReportManager.forRequest(requestId).setResultCode(-8000).setErrorDetail("js onSuccess failCode:" + result);
                                        }
                                        // Sends the report for both outcomes of onSuccess.
                                        ReportManager.report(context, requestId);
                                    }

                                    @Override
                                    public void onFail(int result, String msg, int failCode, String someErrorMessage) {
                                        JSONObject jsonObject = new JSONObject();

                                        try {
                                            jsonObject.put("result", result);
                                            jsonObject.put("msg", msg);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        String url = "javascript:preGetMobileUtil.callBackGetMobile('" + jsonObject.toString() + "')";
                                        AuthHelper.loadUrlDelayed(context, url, webView, 200L);
                                        ReportManager.forRequest(requestId).setResultCode(result).setMessage(msg).setErrorDetail("AuthManager onFail code: " + failCode + " msg:" + someErrorMessage);
                                        ReportManager.report(context, requestId);
                                    }
                                });
                    } else {
                        // Without an available mobile network the page gets -8100, and this branch
                        // makes no ReportManager.report call.
                        JSONObject failJson = new JSONObject();

                        try {
                            failJson.put("result", -8100);
                            failJson.put("msg", ErrorMessages.getMessage(-8100));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String url = "javascript:preGetMobileUtil.callBackGetMobile('" + failJson.toString() + "')";
                        AuthHelper.loadUrlDelayed(context, url, webView, 200L);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    @JavascriptInterface
    public String getClassName() {
        // Returns the fixed string "JSKitOnClient", which differs from this class's simple name,
        // so renaming the class does not change it.
        return "JSKitOnClient";
    }
}
