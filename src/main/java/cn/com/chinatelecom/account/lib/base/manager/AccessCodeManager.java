/*
 * Runs pre-login and login-code requests against the account server and keeps their results in
 * process-wide static state. Each public request method checks its listener and context, builds
 * the host URL from the encoded appId, and opens a report record keyed by a request id. It then
 * calls executeRequest, which checks connectivity and either fetches directly on Wi-Fi or first
 * obtains a cellular route. dispatchResult passes the response to whichever of the three listener
 * kinds was supplied and stores a successful login or code result as the current access code,
 * which other classes read through getCurrentAccessCode. Static helpers also pass third-party
 * verification and token calls through to ResourceApi.
 */
package cn.com.chinatelecom.account.lib.base.manager;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Build;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.com.chinatelecom.account.lib.app.a.SignUtils;
import cn.com.chinatelecom.account.lib.app.helper.AuthStatus;
import cn.com.chinatelecom.account.lib.app.helper.SdkState;
import cn.com.chinatelecom.account.lib.app.helper.listener.CodeListener;
import cn.com.chinatelecom.account.lib.app.helper.listener.PreCodeListener;
import cn.com.chinatelecom.account.lib.app.net.HttpRequest;
import cn.com.chinatelecom.account.lib.app.utils.DeviceInfoUtil;
import cn.com.chinatelecom.account.lib.app.utils.ErrorMessages;
import cn.com.chinatelecom.account.lib.app.utils.ConfigFlags;
import cn.com.chinatelecom.account.lib.app.utils.NetworkUtil;
import cn.com.chinatelecom.account.lib.base.request.ApiParamBuilder;
import cn.com.chinatelecom.account.lib.base.request.ResourceApi;
import cn.com.chinatelecom.account.lib.base.entities.QQVerifyResult;
import cn.com.chinatelecom.account.lib.base.entities.WeChatVerifyResult;
import cn.com.chinatelecom.account.lib.base.entities.WeiboVerifyResult;
import cn.com.chinatelecom.account.lib.base.model.AccountInfoResponse;
import cn.com.chinatelecom.account.lib.base.model.AuthCodeCache;
import cn.com.chinatelecom.account.lib.base.model.TokenResponse;
import cn.com.chinatelecom.account.lib.base.utils.Helper;
import cn.com.chinatelecom.account.lib.report.ReportManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessCodeManager extends TaskExecutor {
    /**
     * The current access code is read and written only through the synchronized static getter and
     * setter, so both lock on the class. dispatchResult sets it on success, and the JS bridge sets
     * it to null.
     */
    private static AuthCodeCache currentAccessCode = null;
    /**
     * Maps userId to nickname, filled by cacheResult and read by getCachedValue.
     */
    private static HashMap<String, String> cache = new HashMap<>();

    private static void cacheResult(cn.com.chinatelecom.account.lib.base.model.AccountInfoResponse result) {
        if (result != null) {
            if (cache == null) {
                cache = new HashMap<>();
            }
            try {
                // Only a result of 0 with a non-empty userId and nickname is stored, and a
                // repeated userId overwrites the earlier nickname.
                if (result.result == 0 &&
                        !TextUtils.isEmpty(result.userId) &&
                        !TextUtils.isEmpty(result.nickname)) {
                    cache.put(result.userId, result.nickname);
                }
            } catch (Exception e) {
                if (ConfigFlags.enabledByDefault) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Posts through ResourceApi.postJson with a null parameter map. An empty or unparsable reply
     * yields an empty JSONObject, so callers always get a non-null object.
     */
    public static JSONObject requestJson(Context context, String appId,
                                         String appKey, String method) {
        String jsonString = ResourceApi.postJson(context,
                appId, appKey, (Map) null, method);
        JSONObject json = new JSONObject();
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                json = new JSONObject(jsonString);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public synchronized static AuthCodeCache getCurrentAccessCode() {
        return currentAccessCode;
    }

    /**
     * 将当前的accesscode，做内存缓存
     */
    public synchronized static void setCurrentAccessCode(AuthCodeCache authCodeCache) {
        AccessCodeManager.currentAccessCode = authCodeCache;
    }

    /**
     * Pre-fetches an access code and records the outcome in AuthStatus.preCodeState: 0 on success
     * and 1 on failure.
     */
    public void requestAccessCode(final Context context, String appId,
                                  String appSecret) {
        // Held weakly so a pending request does not keep the caller's Context alive; if the
        // Context has been collected, the broadcast is skipped.
        final WeakReference<Context> referenceContext = new WeakReference<>(context);
        requestPreMobile(context, appId, appSecret, new CodeListener() {
            @Override
            public void onSuccess(int result, String number, String accessCode) {
                // 成功设置一下flag
                AuthStatus.preCodeState = 0;

                // 取号成功后发送广播
                Intent intent = new Intent("com_cangetmobile_receiver_action");
                Context contextTmp = null;
                if (referenceContext != null) {
                    contextTmp = referenceContext.get();
                }
                if (contextTmp != null) {
                    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(contextTmp);
                    // sendBroadcastSync runs the matching local receivers on this thread before
                    // onSuccess returns. By then dispatchResult has already stored the current
                    // access code those receivers can read.
                    localBroadcastManager.sendBroadcastSync(intent);
                }


            }

            @Override
            public void onFail(int errorCode, String msg) {
                AuthStatus.preCodeState = 1;

            }
        });

    }


    /**
     * 请求预登录接口
     */
    private void requestPreMobile(final Context context, String appId,
                                  String appSecret, CodeListener mListener) {
        // needCache becomes allowDirect in executeRequest. Together with a CodeListener it selects
        // SharedNetworkRouter and stops the per-request router from being released.
        requestAccessCodeInternal(context, appId, appSecret, mListener, true);
    }

    /**
     * 请求预登录接口
     */
    private void requestAccessCodeInternal(final Context context, String appId,
                                           String appSecret, CodeListener mListener, boolean needCache) {
        if (mListener == null) {
            return;
        }
        if (context == null) {
            mListener.onFail(-8102,
                    ErrorMessages.getMessage(-8102));
            return;
        }
        //appId编码返回
        String appIdEncrypt = Helper.ekocfhs(appId);

        // The host URL is built from the appId after Helper.ekocfhs encodes it, and this URL is
        // what gets routed and fetched.
        String httpUrl = HttpRequest.replaceDomain(context, appIdEncrypt);

        // A fresh request id keys the report record and is passed down to every fetch and report
        // call for this request.
        String requestId = DeviceInfoUtil.getRequestId();
        String deviceId = DeviceInfoUtil.getLogDeviceId(context);
        String sdkTag = getPreSdkTag();
        ReportManager.startRecord(requestId).setDeviceId(deviceId)
                .setSdkTag(sdkTag)
                .setOperator(NetworkUtil.getOperatorInfo(context));
        // Uses the fixed parameter string "qhx" and an empty token, and sets only the
        // CodeListener, so dispatchResult takes its code path.
        executeRequest(context, appId, appSecret, "qhx", httpUrl, "", mListener, null, null, needCache, requestId, sdkTag);


    }

    public void requestLoginCode(final Context context, String appId,
                                 String appSecret, String token, String method, final AccessCodeCallback mListener) {
        if (mListener == null) {
            return;
        }
        if (context == null) {
            mListener.onFailure(-8102,
                    ErrorMessages.getMessage(-8102), -1, "");
            return;
        }
        //appId编码返回
        String appIdEncrypt = Helper.ekocfhs(appId);

        String httpUrl = HttpRequest.replaceDomain(context, appIdEncrypt);

        // The caller's method string, not a generated id, keys the report record and is passed on
        // as the request id.
        String requestId = method;
        String deviceId = DeviceInfoUtil.getLogDeviceId(context);
        String sdkTag = getPreSdkTag();
        ReportManager.startRecord(requestId)
                .setDeviceId(deviceId)
                .setSdkTag(sdkTag)
                .setOperator(NetworkUtil.getOperatorInfo(context));
        // Uses "dl" with the caller's token and only the login callback. allowDirect is false, so
        // cellular routing always uses a new NetworkRouter.
        executeRequest(context, appId, appSecret, "dl", httpUrl, token, null, null, mListener, false, requestId, sdkTag);
    }

    public static WeiboVerifyResult verifyWeibo(Context context, String appId, String appKey, String auth_code) {
        WeiboVerifyResult result = new WeiboVerifyResult();
        // An empty auth_code returns -7998 without any network call; the same short-circuit
        // appears in the other verify methods.
        if (TextUtils.isEmpty(auth_code)) {
            result.result = -7998;
            result.msg = "参数不能为空";
        } else {
            result = ResourceApi.fetchWeiboTokenData(context, appId, appKey, auth_code);
        }
        return result;
    }

    public static QQVerifyResult verifyQQ(Context context, String access_token, String app_appkey, String appid) {
        QQVerifyResult result = new QQVerifyResult();
        // Only appid is checked here; an empty access_token is still sent to ResourceApi.
        if (TextUtils.isEmpty(appid)) {
            result.result = -7998;
            result.msg = "参数不能为空";
        } else {
            result = ResourceApi.fetchQqTokenData(context, access_token, app_appkey, appid);
        }
        return result;
    }

    public static WeChatVerifyResult verifyWeChat(Context context, String appId, String appKey, String code, String state) {
        WeChatVerifyResult result = new WeChatVerifyResult();
        // Both code and state must be non-empty before the server is contacted.
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(state)) {
            result.result = -7998;
            result.msg = "参数不能为空";
        } else {
            result = ResourceApi.fetchWeChatVerify(context, appId, appKey, code, state);
        }
        return result;
    }

    public static WeChatVerifyResult verifyWeChatCode(Context context, String appId, String appKey, String code, String state, String thirdUserId) {
        WeChatVerifyResult result = new WeChatVerifyResult();
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(state)) {
            result.result = -7998;
            result.msg = "参数不能为空";
        } else {
            result = ResourceApi.fetchWeChatLoginVerify(context, appId, appKey, code, state, thirdUserId);
        }
        return result;
    }

    public static String queryTokenValue(Context context, String appId, String appKey, String auth_code, String extends_value) {
        return ResourceApi.fetchTokenValue(context, appId, appKey, auth_code, extends_value);
    }

    /** The access code's signature sent with the login request: HMAC-SHA1 with the app secret, as hex. */
    public static String computeAccessSign(String accessCode) {
        // A null access code is signed as an empty string, and the signing key is read from
        // SdkState.getToken() on each call.
        return SignUtils.hash(SignUtils.sign(accessCode == null ? "" : accessCode, SdkState.getToken()));
    }

    public static void reportLoginAsync(final Context context, final String appId, final String appKey,
                                        TokenResponse response) {
        // Nothing is reported for a null or failed response or an empty userKey. Otherwise the
        // report call is wrapped in a Runnable and passed to execute.
        if (response != null && response.result == 0) {
            final String userKey = response.userKey;
            if (!TextUtils.isEmpty(userKey)) {
                execute(new Runnable() {
                    @Override
                    public void run() {
                        ResourceApi.reportTokenUsage(context, appId, appKey, userKey);
                    }
                });
            }

        }
    }

    /**
     * 预登录接口
     */
    public void requestPreCode(Context context, String appId,
                               String appSecret, String encryptedParams, PreCodeListener mListener) {
        // Unlike requestAccessCode, the caller supplies the encrypted parameters, and the report
        // record is tagged with request type "preCode".
        if (mListener == null) {
            return;
        }
        if (context == null) {
            mListener.onFail(-8102,
                    ErrorMessages.getMessage(-8102));
            return;
        }
        //appId编码返回
        String appIdEncrypt = Helper.ekocfhs(appId);

        String httpUrl = HttpRequest.replaceDomain(context, appIdEncrypt);
        String requestId = DeviceInfoUtil.getRequestId();
        String deviceId = DeviceInfoUtil.getLogDeviceId(context);
        String sdkTag = getPreSdkTag();
        ReportManager.startRecord(requestId).setDeviceId(deviceId)
                .setSdkTag(sdkTag)
                .setOperator(NetworkUtil.getOperatorInfo(context)).setRequestType("preCode");
        executeRequest(context, appId, appSecret, encryptedParams, httpUrl, "", null, mListener, null, false, requestId, sdkTag);
    }

    private String getPreSdkTag() {
        return "presdk";
    }

    /**
     * 发起后台请求
     */
    private void executeRequest(final Context context, final String appId,
                                final String appSecret, final String encryptedParams, final String replaceHost,
                                final String token,
                                final CodeListener mCodeListener, final PreCodeListener mPreCodeListener, final AccessCodeCallback mLoginCodeListener,
                                final boolean allowDirect, final String requestId, final String sdkTag) {
        // With no listener there is nowhere to deliver a result, so the request is dropped
        // silently.
        if (mPreCodeListener == null && mCodeListener == null && mLoginCodeListener == null) {
            return;
        }
        // Only one listener is told of the failure, chosen in the order CodeListener,
        // PreCodeListener, login callback. The network check below follows the same order.
        if (context == null) {
            if (mCodeListener != null) {
                mCodeListener.onFail(
                        -8102,
                        ErrorMessages.getMessage(-8102));
            } else if (mPreCodeListener != null) {
                mPreCodeListener.onFail(
                        -8102,
                        ErrorMessages.getMessage(-8102));
            } else if (mLoginCodeListener != null) {
                mLoginCodeListener.onFailure(
                        -8102,
                        ErrorMessages.getMessage(-8102), -1, "");
            }
            return;
        }
        // 如果没有网络
        if (!NetworkUtil.isNetworkAvailable(context)) {
            if (mCodeListener != null) {
                mCodeListener.onFail(-8100,
                        ErrorMessages.getMessage(-8100));
            } else if (mPreCodeListener != null) {
                mPreCodeListener.onFail(-8100,
                        ErrorMessages.getMessage(-8100));
            } else if (mLoginCodeListener != null) {
                mLoginCodeListener.onFailure(-8100,
                        ErrorMessages.getMessage(-8100), -1, "");
            }
            return;
        }
        // 无需切换网络，直接请求
        if (NetworkUtil.isWifiConnected(context)) {
            AccountInfoResponse res = fetchPreLoginResult(context, appId, appSecret, encryptedParams, token, replaceHost, false, null, requestId, sdkTag);
            cacheResult(res);
            dispatchResult(context, res, mCodeListener, mPreCodeListener, mLoginCodeListener, requestId);
        } else {
            final boolean is4G = allowDirect;
            final NetworkRouter router = new NetworkRouter();
            final NetworkRouter finalRouter = router;
            NetworkRouter.RouteCallback callback = new NetworkRouter.RouteCallback() {

                @Override
                public void onRouteReady(Network net, long cost) {
                    AccountInfoResponse ret = null;
                    // On API 21 and above a fetch happens only when a Network arrives. With a null
                    // Network, ret stays null and dispatchResult reports -8102. Below 21,
                    // tryDomain is true, so the fallback hosts may get a legacy host route.
                    if (Build.VERSION.SDK_INT >= 21) {
                        if (net != null) {
                            ret = fetchPreLoginResult(context, appId, appSecret, encryptedParams, token, replaceHost, false, net, requestId, sdkTag);
                            cacheResult(ret);
                        }
                    } else {
                        ret = fetchPreLoginResult(context, appId, appSecret, encryptedParams, token, replaceHost, true, net, requestId, sdkTag);
                        cacheResult(ret);
                    }

                    // The private router is released only for CodeListener requests without
                    // allowDirect. The shared router used when allowDirect is true stays up, and
                    // routers for pre-code and login requests are not released here.
                    if (Build.VERSION.SDK_INT >= 21 && mCodeListener != null && finalRouter != null && !is4G) {
                        finalRouter.release();
                    }
                    // Route time is recorded before dispatch so the flushed report includes it.
                    ReportManager.startRecord(requestId)
                            .setRouteTime(cost);
                    dispatchResult(context, ret, mCodeListener, mPreCodeListener, mLoginCodeListener, requestId);
                }

                @Override
                public void onRouteFailed(int code, String desc, long cost) {
                    ReportManager.startRecord(requestId)
                            .setResultCode(code)
                            .setResultMsg(ErrorMessages.getMessage(-8101))
                            .setRouteTime(cost)
                            .setErrorInfo("onFail:" + code + "--" + desc);
                    // Login callers get -8101 plus the router's own code and description as
                    // sub-error, with no report flush. Other callers have the report flushed first
                    // and then get -8101, with PreCodeListener checked before CodeListener.
                    if (mLoginCodeListener != null) {
                        mLoginCodeListener.onFailure(-8101, ErrorMessages.getMessage(-8101), code, desc);
                    } else {
                        ReportManager.scheduleFlush(context, requestId);
                        if (mPreCodeListener != null) {
                            mPreCodeListener.onFail(-8101, ErrorMessages.getMessage(-8101));
                        } else if (mCodeListener != null) {
                            mCodeListener.onFail(-8101,
                                    ErrorMessages.getMessage(-8101));
                        }
                    }
                }
            };
            // A CodeListener with allowDirect set (requestAccessCode) shares the singleton router;
            // every other request builds its own NetworkRouter.
            if (mCodeListener != null && allowDirect) {
                SharedNetworkRouter.getInstance().route(context, replaceHost, callback);
            } else {
                router.route(context, replaceHost, callback);
            }


        }

    }

    /**
     * The login path stores the access code and hands both the response and the cache to the
     * callback, but it does not report or flush. The other paths report and flush first, and then
     * only CodeListener success updates the stored access code.
     */
    private void dispatchResult(Context context, AccountInfoResponse res, CodeListener mCodeListener, PreCodeListener mPreCodeListener, AccessCodeCallback mLoginCodeListener, String requestId) {
        if (mLoginCodeListener != null) {
            if (res != null) {
                if (res.result == 0) {
                    // The cache takes authCode from userId, expiredTime from expireTime,
                    // phoneNumber from region and operatorType from userName, and saveTime is the
                    // local clock at this moment.
                    AuthCodeCache authCodeCache = new AuthCodeCache();
                    authCodeCache.authCode = res.userId;
                    authCodeCache.expiredTime = res.expireTime;
                    authCodeCache.saveTime = System.currentTimeMillis();
                    authCodeCache.phoneNumber = res.region;
                    authCodeCache.operatorType = res.userName;
                    // 换取成功实现缓存
                    setCurrentAccessCode(authCodeCache);
                    mLoginCodeListener.onSuccess(res, authCodeCache);

                } else {
                    mLoginCodeListener.onFailure(res.result, res.msg, -1, "");
                }
            } else {
                // A null response, from an exception or an exhausted host list, is reported as
                // -8102.
                mLoginCodeListener.onFailure(-8102, ErrorMessages.getMessage(-8102), -1, "");
            }
        } else {
            ReportManager.reportResult(res, requestId);

            ReportManager.scheduleFlush(context, requestId);

            if (mPreCodeListener != null) {
                if (res != null) {
                    if (res.result == 0) {
                        // A pre-code success passes the fields straight to the listener and leaves
                        // the current access code unchanged.
                        mPreCodeListener.onSuccess(res.result, res.userId, res.msg, res.userName);
                    } else {
                        mPreCodeListener.onFail(res.result, res.msg);
                    }
                } else {
                    mPreCodeListener.onFail(-8102, ErrorMessages.getMessage(-8102));
                }
            } else if (mCodeListener != null) {
                if (res != null) {
                    if (res.result == 0) {
                        AuthCodeCache authCodeCache = new AuthCodeCache();
                        authCodeCache.authCode = res.userId;
                        authCodeCache.expiredTime = res.expireTime;
                        authCodeCache.saveTime = System.currentTimeMillis();
                        authCodeCache.phoneNumber = res.region;
                        authCodeCache.operatorType = res.userName;
                        // 换取成功实现缓存
                        setCurrentAccessCode(authCodeCache);


                        mCodeListener.onSuccess(res.result, res.msg, res.userName);
                    } else {
                        mCodeListener.onFail(res.result, res.msg);
                    }
                } else {
                    mCodeListener.onFail(-8102, ErrorMessages.getMessage(-8102));
                }

            }
        }
    }

    /**
     * 获取预登录结果，地址无效时依次尝试服务端返回的地址
     */
    private AccountInfoResponse fetchPreLoginResult(final Context context, final String appId,
                                                    final String appKey, final String encryptedParams,
                                                    final String token, final String replaceHost, boolean tryDomain,
                                                    Network net, String requestId, String sdkTag) {
        AccountInfoResponse result = null;
        try {
            // Builds the plain parameter string, including the token, and has Helper.apuelj
            // encrypt it using the server time offset. The JSON it returns must carry "p" (the
            // parameters) and "k" (the key).
            String dParams = ApiParamBuilder.buildParamString(context,
                    token);
            String encryptParam = Helper.apuelj(context,
                    appId, appKey, encryptedParams, ServerTimeManager.getTimeDifference(context), dParams);

            JSONObject obj = new JSONObject(encryptParam);
            // A missing "p" or "k" makes opt return null, and the NullPointerException from
            // toString is handled by the catch below.
            final String param = obj.opt("p").toString();
            final String key = obj.opt("k").toString();

            result = ResourceApi
                    .fetchAccountInfo(context, replaceHost, param,
                            key, net, requestId, sdkTag);
            // The parameter is recorded only after the fetch returns without throwing.
            ReportManager.startRecord(requestId)
                    .setRequestParam(param);
            // A result of 0 or any non-zero code other than 30002 is returned as is. 30002 starts
            // the fallback through result.scopes using the same key, and an empty or missing list
            // yields null.
            if (result != null && result.result == 0) {
                return result;
            } else if (result != null
                    && result.result == 30002) {

                List<String> ipOrDomains = result.scopes;
                if (ipOrDomains == null || ipOrDomains.isEmpty()) {
                    return null;
                }
                return tryPreLoginHosts(context, result.scopes, key, tryDomain, net, requestId, sdkTag);

            } else if (result != null) {
                return result;
            }
        } catch (Exception e) {
            // Any exception is recorded as code 80102 and the method returns null.
            ReportManager.startRecord(requestId)
                    .setErrorInfo("AuthManager getPreMobile() exception ："
                            + e.getMessage())
                    .setResultCode(80102)
                    .setResultMsg("预登录异常");

        }
        return null;
    }

    /**
     * Returns "" for an unknown user id, including null, since HashMap accepts a null key.
     */
    public static String getCachedValue(String userId) {
        try {
            String value = cache.get(userId);
            return value != null ? value : "";
        } catch (Exception e) {

        }
        return "";
    }

    // 依次尝试服务端返回的地址，返回第一个成功的结果
    private AccountInfoResponse tryPreLoginHosts(final Context context, List<String> ipOrDomains, final String key, boolean tryDomain, Network n, String requestId, String sdkTag) {
        AccountInfoResponse result = null;
        for (int i = 0; i < ipOrDomains.size(); ++i) {
            try {
                String ipordomain = ipOrDomains.get(i);
                // Only below API 21 with tryDomain set: if network type 5 is connected, the entry
                // is converted to an int in network byte order and passed to requestRouteToHost,
                // which is called by reflection.
                if (!TextUtils.isEmpty(ipOrDomains.get(i)) && context != null
                        && tryDomain && Build.VERSION.SDK_INT < 21) {
                    ConnectivityManager connect = (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo mNetworkInfo = connect.getNetworkInfo(5);
                    if (mNetworkInfo.getState().compareTo(
                            State.CONNECTED) == 0) {
                        int hostAddress = NetworkRouter
                                .ipToInt(ipordomain);
                        hostAddress = NetworkRouter
                                .toNetworkByteOrder(hostAddress);
                        Class<?> cm = Class
                                .forName("android.net.ConnectivityManager");
                        Method method = cm.getMethod(
                                "requestRouteToHost", int.class,
                                int.class);
                        method.invoke(connect, 5, hostAddress);
                    }
                }
                result = ResourceApi.fetchAccountInfoByHost(context,
                        ipOrDomains.get(i), key, requestId, n, sdkTag);
                if (result != null && result.result == 0) {
                    return result;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * subCode and subMsg carry the router's code and description when routing fails; every other
     * failure passes -1 and "".
     */
    public interface AccessCodeCallback {
        void onSuccess(AccountInfoResponse res, AuthCodeCache cache);

        void onFailure(int code, String msg, int subCode, String subMsg);
    }


}
