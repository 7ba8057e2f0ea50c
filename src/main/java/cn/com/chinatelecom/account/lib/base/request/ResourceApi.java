package cn.com.chinatelecom.account.lib.base.request;

import android.content.Context;
import android.net.Network;
import android.text.TextUtils;

import cn.com.chinatelecom.account.lib.app.a.RequestSigner;
import cn.com.chinatelecom.account.lib.app.net.HeaderInfo;
import cn.com.chinatelecom.account.lib.app.net.HttpRequest;
import cn.com.chinatelecom.account.lib.app.net.ServerInfo;
import cn.com.chinatelecom.account.lib.base.entities.QQVerifyResult;
import cn.com.chinatelecom.account.lib.base.entities.SafeCodeRelatedResModel;
import cn.com.chinatelecom.account.lib.base.entities.WeChatVerifyResult;
import cn.com.chinatelecom.account.lib.base.entities.WeiboVerifyResult;
import cn.com.chinatelecom.account.lib.base.manager.ServerTimeManager;
import cn.com.chinatelecom.account.lib.base.model.AccountInfoResponse;
import cn.com.chinatelecom.account.lib.base.model.ProductListResponse;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The account server's requests: each builds its signed query (ApiParamBuilder, RequestSigner) or
 * takes the native library's encrypted payload, posts it (HttpRequest) and parses the reply
 * (ResponseParser). All paths are on ACCOUNT_HOST.
 */
public final class ResourceApi {

    public static final String ACCOUNT_HOST = "https://api.account-sdk.example";
    private static final String FORM = "application/x-www-form-urlencoded";

    private ResourceApi() {
    }

    private static Map<String, String> formHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", FORM);
        return headers;
    }

    private static ServerInfo post(Context context, String path, String body) {
        ServerInfo info = HttpRequest.post(context, ACCOUNT_HOST + path, formHeaders(), body, null);
        ServerTimeManager.handleResponseCode9999(context, info);
        return info;
    }

    private static String enc(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /** The same-gateway login check: the token in a signed query; the reply's text. */
    public static String postJson(Context context, String appId, String appKey, Map<String, String> params, String token) {
        Map<String, String> query = params == null ? new HashMap<String, String>() : new HashMap<>(params);
        query.put("accessToken", token);
        query.put("timeStamp", Long.toString(ServerTimeManager.getServerTimeMillis(context)));
        ServerInfo info = post(context, "/api/unifyLessLoginSafe.do",
                RequestSigner.signedQuery("30020", "json", "v1.5", appId, appKey, query));
        return info == null || info.status != 200 ? "" : info.host;
    }

    /** The pre-login: the native payload p posted to the address the native library gives; the reply decrypts with k. */
    public static AccountInfoResponse fetchAccountInfo(Context context, String url, String p, String k,
                                                       Network network, String requestId, String sdkTag) {
        HeaderInfo info = HttpRequest.send(context, url, formHeaders(), "p=" + enc(p) + "&sdkTag=" + enc(sdkTag),
                network, 0, requestId, 1, "preLogin");
        return ResponseParser.parseAccessCodeResponse(info, k);
    }

    /** A retry of the pre-login at an address the server gave back (30002), which carries its own query. */
    public static AccountInfoResponse fetchAccountInfoByHost(Context context, String hostUrl, String k,
                                                             String requestId, Network network, String sdkTag) {
        HeaderInfo info = HttpRequest.send(context, hostUrl, null, null, network, 0, requestId, 0, "preLoginRetry");
        return ResponseParser.parseAccessCodeResponse(info, k);
    }

    public static WeiboVerifyResult fetchWeiboTokenData(Context context, String appId, String appKey, String weiboToken) {
        return ResponseParser.parseWeiboVerify(post(context, "/api/weiboVerify.do",
                ApiParamBuilder.fetchWeiboTokenData(context, appId, appKey, weiboToken)));
    }

    public static QQVerifyResult fetchQqTokenData(Context context, String appId, String appKey, String qqToken) {
        return ResponseParser.parseQqVerify(post(context, "/api/qqVerify.do",
                ApiParamBuilder.fetchQqTokenData(context, appId, appKey, qqToken)));
    }

    public static WeChatVerifyResult fetchWeChatVerify(Context context, String appId, String appKey, String code, String weChatAppId) {
        return ResponseParser.parseWeChatVerify(post(context, "/api/weChatCodeVerify.do",
                ApiParamBuilder.fetchWeChatCodeData(context, appId, appKey, code, weChatAppId)));
    }

    public static WeChatVerifyResult fetchWeChatLoginVerify(Context context, String appId, String appKey, String weChatToken,
                                                            String weChatAppId, String weChatOpenId) {
        return ResponseParser.parseWeChatVerifyWithIds(post(context, "/api/weChatTokenVerify.do",
                ApiParamBuilder.fetchWeChatLoginData(context, appId, appKey, weChatToken, weChatAppId, weChatOpenId)),
                weChatToken, weChatOpenId);
    }

    /** The QR-code login page's address for the access token (the PC's ip goes with it). */
    public static String fetchTokenValue(Context context, String appId, String appKey, String accessToken, String ip) {
        return "https://account.example/sdk/wap/qrCodeLogin.do?"
                + ApiParamBuilder.fetchUserIpToken(context, appId, appKey, accessToken)
                + (TextUtils.isEmpty(ip) ? "" : "&ip=" + enc(ip));
    }

    /** Tells the server the login's user key was taken up. */
    public static void reportTokenUsage(Context context, String appId, String appKey, String userKey) {
        post(context, "/api/reportTokenUsage.do", ApiParamBuilder.fetchAccessTokenData(context, appId, appKey, userKey));
    }

    /** The server's clock: {"result":0,"msg":<epoch ms>}. */
    public static String getServerTime(Context context) {
        ServerInfo info = HttpRequest.post(context, ACCOUNT_HOST + "/api/getServerTime.do", formHeaders(), "", null);
        return info == null || info.status != 200 ? null : info.host;
    }

    /**
     * The H5 resource packages newer than the versions held. The app key and secret come in the
     * first two places (CtAuth.init hands them on so).
     */
    public static ProductListResponse requestResourceList(Context context, String appKey, String appSecret,
                                                          String versions, String types, String interval) {
        Map<String, String> query = new HashMap<>();
        query.put("versions", versions);
        query.put("types", types);
        query.put("interval", interval);
        query.put("sdkVersion", "SDK-v3.8.2");
        query.put("timeStamp", Long.toString(ServerTimeManager.getServerTimeMillis(context)));
        return ResponseParser.parseResourceList(post(context, "/api/resourceList.do",
                RequestSigner.signedQuery("30020", "json", "v1.5", appKey, appSecret, query)));
    }

    public static SafeCodeRelatedResModel checkSafeCode(Context context, String p, String k) {
        return ResponseParser.parseSafeCodeResponse(post(context, "/api/checkSafeCode.do", "p=" + enc(p)), k);
    }

    public static SafeCodeRelatedResModel hasSetSafeCode(Context context, String p, String k) {
        return ResponseParser.parseSafeCodeResponse(post(context, "/api/hasSetSafeCode.do", "p=" + enc(p)), k);
    }

    public static SafeCodeRelatedResModel setUpSafeCode(Context context, String p, String k) {
        return ResponseParser.parseSafeCodeResponse(post(context, "/api/setUpSafeCode.do", "p=" + enc(p)), k);
    }
}
