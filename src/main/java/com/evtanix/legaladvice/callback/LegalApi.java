/*
 * Turns app-level actions such as chat messages, dialogue history, invitations, payments and push
 * registration into HTTP, multipart or server-sent-event calls on an HttpService obtained from
 * ServiceLocator. Each business method builds a parameter map and reads the base URL and API path
 * from ApiEnvironment at call time, so an environment switch affects every later request. It then
 * hands the request to one of the generic helpers at the top, which choose a RequestConfig and
 * wrap the caller's callback. When no HttpService is registered, the helpers send nothing and
 * never invoke the callback. Results arrive asynchronously through callbacks or an
 * EventSourceListener.
 */
package com.evtanix.legaladvice.callback;

import android.text.TextUtils;

import com.evtanix.legaladvice.LegalApplication;
import com.evtanix.legaladvice.common.utils.KeyboardUtils;
import com.evtanix.legaladvice.bean.legaltools.PunishOrderType;
import com.evtanix.legaladvice.callback.wrapper.HttpCallbackAdapter;
import com.evtanix.legaladvice.callback.wrapper.HttpCallbackWrapper;
import com.evtanix.legaladvice.callback.wrapper.ResponseCallbackWrapper;
import com.evtanix.legaladvice.chat.data.FileContentData;
import com.evtanix.legaladvice.chat.data.MessageContentData;
import com.evtanix.legaladvice.util2.JsonUtils;
import com.evtanix.legaladvice.http.HttpService;
import com.evtanix.legaladvice.http.request.RequestConfig;
import com.evtanix.legaladvice.http.callback.DownloadCallback;
import com.evtanix.legaladvice.log.RouterLogger;
import com.evtanix.legaladvice.push.util.PushUtils;
import com.evtanix.legaladvice.service.ServiceLocator;
import com.evtanix.legaladvice.util.AppUtils2;
import com.evtanix.legaladvice.util.DebugUtils;
import com.evtanix.legaladvice.util.SignUtils;
import com.evtanix.legaladvice.util.UserSession;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import okhttp3.sse.EventSourceListener;

/**
 * 接口管理类，负责将业务请求转发给通用 HTTP/SSE 层
 */
public class LegalApi {
    /**
     * Volatile so that, under the double-checked locking in getInstance, a thread that sees a
     * non-null value also sees a fully constructed object.
     */
    private static volatile LegalApi instance;

    /**
     * Body keys reused by several requests, so each of them writes the same wire name.
     */
    private final String messageIdKey = "message_id";
    private final String dialogueIdKey = "dialogue_id";
    private final String messageContentKey = "message_content";

    private LegalApi() {
    }

    /**
     * The first check skips locking once the instance exists. The second check, inside the lock,
     * stops two threads that both saw null from creating two instances.
     */
    public static LegalApi getInstance() {
        if (instance == null) {
            synchronized (LegalApi.class) {
                if (instance == null) {
                    instance = new LegalApi();
                }
            }
        }
        return instance;
    }

    // 通用请求方法
    public void get(String baseUrl, String path, Map<String, Object> params, RequestCallback callback) {
        // The service is looked up on every call rather than cached, so a service registered after
        // this singleton was created is still found. If none is registered, nothing is sent and
        // the callback is never invoked.
        HttpService httpService = ServiceLocator.getInstance().getService(HttpService.class);
        if (httpService != null) {
            RequestConfig config = RequestConfig.getRawJsonConfig();
            HttpCallbackWrapper wrapper = new HttpCallbackWrapper(callback);
            httpService.request(baseUrl, path, params, config, wrapper);
        }
    }

    /**
     * Same as get except for RequestConfig.getStringConfig(), the only string-config helper here.
     */
    public void getPlain(String baseUrl, String path, Map<String, Object> params, RequestCallback callback) {
        HttpService httpService = ServiceLocator.getInstance().getService(HttpService.class);
        if (httpService != null) {
            RequestConfig config = RequestConfig.getStringConfig();
            HttpCallbackWrapper wrapper = new HttpCallbackWrapper(callback);
            httpService.request(baseUrl, path, params, config, wrapper);
        }
    }

    /**
     * Same as get except that the callback is wrapped in ResponseCallbackWrapper instead of
     * HttpCallbackWrapper.
     */
    public void getWithCallback(String baseUrl, String path, Map<String, Object> params, RequestCallback callback) {
        HttpService httpService = ServiceLocator.getInstance().getService(HttpService.class);
        if (httpService != null) {
            RequestConfig config = RequestConfig.getRawJsonConfig();
            ResponseCallbackWrapper wrapper = new ResponseCallbackWrapper(callback);
            httpService.request(baseUrl, path, params, config, wrapper);
        }
    }

    /**
     * No wrapper is added; the caller's callback goes to the service unchanged and receives the
     * HttpService.HttpResponse type directly.
     */
    public void requestWithCallback(String baseUrl, String path, Map<String, Object> params, com.evtanix.legaladvice.core.callback.ResultCallback<HttpService.HttpResponse> callback) {
        HttpService httpService = ServiceLocator.getInstance().getService(HttpService.class);
        if (httpService != null) {
            RequestConfig config = RequestConfig.getRawJsonConfig();
            httpService.request(baseUrl, path, params, config, callback);
        }
    }

    /**
     * Takes a ResultCallback rather than a RequestCallback and adapts it with HttpCallbackAdapter
     * before the request is made.
     */
    public void getWithDownloadCallback(String baseUrl, String path, Map<String, Object> params, ResultCallback callback) {
        HttpService httpService = ServiceLocator.getInstance().getService(HttpService.class);
        if (httpService != null) {
            RequestConfig config = RequestConfig.getRawJsonConfig();
            HttpCallbackAdapter adapter = new HttpCallbackAdapter(callback);
            httpService.request(baseUrl, path, params, config, adapter);
        }
    }

    /**
     * Among the helpers in this class, this is the only one that uses
     * RequestConfig.getJsonConfig().
     */
    public void postJson(String baseUrl, String path, Map<String, Object> body, RequestCallback callback) {
        HttpService httpService = ServiceLocator.getInstance().getService(HttpService.class);
        if (httpService != null) {
            RequestConfig config = RequestConfig.getJsonConfig();
            HttpCallbackWrapper wrapper = new HttpCallbackWrapper(callback);
            httpService.post(baseUrl, path, body, config, wrapper);
        }
    }

    /**
     * This sends with RequestConfig.getRawJsonConfig() through httpService.post, not
     * RequestConfig.getJsonConfig(), so the body goes out the same way as other default-config
     * requests.
     */
    public void putJson(String baseUrl, String path, Map<String, Object> body, RequestCallback callback) {
        HttpService httpService = ServiceLocator.getInstance().getService(HttpService.class);
        if (httpService != null) {
            RequestConfig config = RequestConfig.getRawJsonConfig();
            HttpCallbackWrapper wrapper = new HttpCallbackWrapper(callback);
            httpService.post(baseUrl, path, body, config, wrapper);
        }
    }

    /**
     * The listener is passed to openSse as is, so all stream events go straight to the caller
     * without a wrapper.
     */
    public void openEventSource(String baseUrl, String path, Map<String, Object> body, EventSourceListener listener) {
        HttpService httpService = ServiceLocator.getInstance().getService(HttpService.class);
        if (httpService != null) {
            RequestConfig config = RequestConfig.getRawJsonConfig();
            httpService.openSse(baseUrl, path, body, config, listener);
        }
    }

    /**
     * Returns the service's Disposable so the caller can cancel the upload. When no HttpService is
     * registered it returns null, so callers must check before disposing.
     */
    public Disposable uploadFile(String path, File file, DownloadCallback callback) {
        HttpService httpService = ServiceLocator.getInstance().getService(HttpService.class);
        if (httpService != null) {
            return httpService.uploadFile(path, file, callback);
        }
        return null;
    }

    // --- 以下为具体的业务接口方法 ---
    public void testNacos(com.evtanix.legaladvice.core.callback.ResultCallback<HttpService.HttpResponse> callback) {
        String baseUrl = ApiEnvironment.getBaseUrl();
        String path = "/test/nacos_test";

        requestWithCallback(baseUrl + "/open/law_gpt", path, null, callback);
    }

    public void getInputGrid(int typeIcon, RequestCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("type_icon", typeIcon);
        String baseUrl = ApiEnvironment.getBaseUrl();
        // The path itself ends with "?", and the query parameters travel separately in params;
        // several query-style paths in this class end the same way.
        String path = ApiEnvironment.getApiPath() + "/app/config/input_grid/query?";

        get(baseUrl, path, params, callback);
    }

    public void getDownloadInfo(String message_id, ResultCallback callback) {
        String baseUrl = ApiEnvironment.getBaseUrl();
        // The message id becomes the last path segment, concatenated as given; a null id would
        // produce the literal text "null".
        String path = ApiEnvironment.getApiPath() + "/app/message/download_info/" + message_id;

        getWithDownloadCallback(baseUrl, path, null, callback);
    }

    public void getMarketingConfig(RequestCallback callback) {
        String baseUrl = ApiEnvironment.getBaseUrl();
        String path = ApiEnvironment.getApiPath() + "/app/config/marketing/query";

        get(baseUrl, path, null, callback);
    }

    public void submitFeedback(String message_id, String action_type, RequestCallback callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("message_id", message_id);
        data.put("action_type", action_type);
        String baseUrl = ApiEnvironment.getBaseUrl();
        String path = ApiEnvironment.getApiPath() + "/app/message/feedback";

        postJson(baseUrl, path, data, callback);
    }

    public void regenerateMessage(String message_id, RequestCallback callback) {
        String baseUrl = ApiEnvironment.getBaseUrl();
        String path = ApiEnvironment.getApiPath() + "/app/message/regenerate_message";

        Map<String, Object> data = new HashMap<>();
        data.put("message_id", message_id);
        postJson(baseUrl, path, data, callback);
    }

    public void updateMessage(String message_id, String message_content, RequestCallback callback) {
        String baseUrl = ApiEnvironment.getBaseUrl();
        String path = ApiEnvironment.getApiPath() + "/app/message/update";

        Map<String, Object> data = new HashMap<>();
        data.put("message_id", message_id);
        data.put("message_content", message_content);
        postJson(baseUrl, path, data, callback);
    }

    /**
     * The split differs here: the API prefix is folded into the base and the path starts at
     * "/app". The params argument is sent under the key "qrid".
     */
    public void verifyScanLogin(String params, String status, RequestCallback callback) {
        String baseUrl = ApiEnvironment.getBaseUrl();
        String path = "/app/auth/verify_scan_login";

        Map<String, Object> data = new HashMap<>();
        data.put("qrid", params);
        data.put("status", status);
        String base = baseUrl + ApiEnvironment.getApiPath();
        get(base, path, data, callback);
    }

    /**
     * Returns nothing and hands a null callback to postJson, so the caller never learns whether
     * the cancel succeeded.
     */
    public void cancelMessage(String message_id) {
        String path = ApiEnvironment.getApiPath() + "/app/message/cancel";
        String baseUrl = ApiEnvironment.getBaseUrl();
        Map<String, Object> data = new HashMap<>();
        data.put("message_id", message_id);
        postJson(baseUrl, path, data, null);
    }

    public void getFileContents(List<String> message_lines, String message_id, RequestCallback callback) {
        String path = ApiEnvironment.getApiPath() + "/app/file_answer/file_contents";
        String baseUrl = ApiEnvironment.getBaseUrl();
        Map<String, Object> data = new HashMap<>();
        data.put("lines", message_lines);
        data.put("message_id", message_id);
        postJson(baseUrl, path, data, callback);
    }

    public void queryBaseInfo(RequestCallback callback) {
        String path = ApiEnvironment.getApiPath() + "/app/user_info/base_info/query";
        String baseUrl = ApiEnvironment.getBaseUrl();

        get(baseUrl, path, null, callback);
    }

    /**
     * When message_id is null the key is left out entirely instead of being sent empty. The
     * direction is always "current", unlike queryMessagesInDialogue, which takes it as an
     * argument.
     */
    public void queryMessages(String message_id, int page_size, RequestCallback callback) {
        String path = ApiEnvironment.getApiPath() + "/app/message/query";
        String baseUrl = ApiEnvironment.getBaseUrl();
        HashMap<String, Object> data = new HashMap<>();
        if (message_id != null) {
            data.put("message_id", message_id);
        }
        data.put("query_direction", "current");
        data.put("page_size", page_size);
        postJson(baseUrl, path, data, callback);
    }

    public void getAvatarUrl(RequestCallback callback) {
        String path = "/avatar_url";
        String baseUrl = ApiEnvironment.getUserInfoUrl();

        get(baseUrl, path, null, callback);
    }

    /**
     * Page size is fixed at 20; only the page number varies.
     */
    public void queryDialogueHistory(int page, RequestCallback callback) {
        String path = ApiEnvironment.getApiPath() + "/app/dialogue_history/query";
        String baseUrl = ApiEnvironment.getBaseUrl();
        Map<String, Object> data = new HashMap<>();
        data.put("page", page);
        data.put("page_size", 20);
        get(baseUrl, path, data, callback);
    }

    /**
     * Bypasses the generic helpers: the file travels in a multipart map under the key "file" to
     * the user-info host through uploadWithParams. Nothing happens when no HttpService is
     * registered.
     */
    public void uploadAvatar(File file, RequestCallback callback) {
        String path = "/upload_avatar";
        HttpService httpService = ServiceLocator.getInstance().getService(HttpService.class);
        if (httpService != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("file", file);
            String baseUrl = ApiEnvironment.getUserInfoUrl();
            RequestConfig config = RequestConfig.getMultipartConfig();
            HttpCallbackWrapper wrapper = new HttpCallbackWrapper(callback);
            httpService.uploadWithParams(baseUrl, path, map, config, wrapper);
        }
    }

    public void queryDrafting(RequestCallback callback) {
        String path = ApiEnvironment.getApiPath() + "/app/config/drafting/query";
        String baseUrl = ApiEnvironment.getBaseUrl();

        get(baseUrl, path, null, callback);
    }

    public void updateIdentity(String type_id, RequestCallback callback) {
        String path = ApiEnvironment.getApiPath() + "/app/user_info/identity";
        String baseUrl = ApiEnvironment.getBaseUrl();
        Map<String, Object> data = new HashMap<>();
        data.put("identity", type_id);
        postJson(baseUrl, path, data, callback);
    }

    public void updateNickname(String nickname, RequestCallback callback) {
        String path = ApiEnvironment.getApiPath() + "/app/user_info/nickname";
        String baseUrl = ApiEnvironment.getBaseUrl();
        Map<String, Object> data = new HashMap<>();
        data.put("nickname", nickname);
        postJson(baseUrl, path, data, callback);
    }

    public void enterpriseOrgSearch(String query, RequestCallback callback) {
        String path = ApiEnvironment.getApiPath() + "/app/enterprise/org_search?";
        String baseUrl = ApiEnvironment.getBaseUrl();
        Map<String, Object> data = new HashMap<>();
        data.put("query", query);

        get(baseUrl, path, data, callback);
    }

    public void getOrgInfo(RequestCallback callback, String org_id) {
        String path = ApiEnvironment.getApiPath() + "/saas/org/info?";
        String baseUrl = ApiEnvironment.getBaseUrl();
        Map<String, Object> data = new HashMap<>();
        data.put("org_id", org_id);

        get(baseUrl, path, data, callback);
    }

    /**
     * Sent through putJson; the office name and id go together in one body.
     */
    public void editLawyerOffice(String officeName, String officeId, RequestCallback callback) {
        String path = ApiEnvironment.getApiPath() + "/app/user_info/lawyer_office/edit";
        String baseUrl = ApiEnvironment.getBaseUrl();
        Map<String, Object> data = new HashMap<>();
        data.put("office_name", officeName);
        data.put("office_id", officeId);

        putJson(baseUrl, path, data, callback);
    }

    public void acceptInvitation(String inviteCode, RequestCallback callback) {
        String path = ApiEnvironment.getApiPath() + "/activity/accept_invitation";
        String baseUrl = ApiEnvironment.getBaseUrl();
        Map<String, Object> data = new HashMap<>();
        data.put("invite_code", inviteCode);

        postJson(baseUrl, path, data, callback);
    }

    public void getInviteCode(RequestCallback callback) {
        String path = ApiEnvironment.getApiPath() + "/activity/invite_code";
        String baseUrl = ApiEnvironment.getBaseUrl();

        get(baseUrl, path, null, callback);
    }

    public void getInviteList(int page, int page_size, RequestCallback callback) {
        String path = ApiEnvironment.getApiPath() + "/activity/invite_list?";
        String baseUrl = ApiEnvironment.getBaseUrl();
        Map<String, Object> data = new HashMap<>();
        data.put("page", page);
        data.put("page_size", page_size);
        get(baseUrl, path, data, callback);
    }

    public void getTaskList(RequestCallback callback) {
        String path = ApiEnvironment.getApiPath() + "/activity/task_list";
        String baseUrl = ApiEnvironment.getBaseUrl();

        get(baseUrl, path, null, callback);
    }

    /**
     * No callback is passed, so the outcome is not reported to the caller.
     */
    public void deductBenefit(String dialogue_id, String benefit) {
        String path = ApiEnvironment.getApiPath() + "/app/deduct_benefit";
        String baseUrl = ApiEnvironment.getBaseUrl();
        Map<String, Object> data = new HashMap<>();
        data.put(messageIdKey, dialogue_id);
        data.put("benefit", benefit);

        postJson(baseUrl, path, data, null);
    }

    public void receiveAward(String task_id, RequestCallback callback) {
        String path = ApiEnvironment.getApiPath() + "/activity/receive_award";
        String baseUrl = ApiEnvironment.getBaseUrl();
        Map<String, Object> data = new HashMap<>();
        data.put("task", task_id);

        postJson(baseUrl, path, data, callback);
    }

    /**
     * Returns at once when user is null or empty, so nothing is registered for a signed-out user.
     */
    public void registerPush(String user, String devicetoken, String device, String idfa, String version) {
        if (TextUtils.isEmpty(user)) return;
        String appCode = KeyboardUtils.getVersionName(LegalApplication.getApplicationInstance());
        String appId = PushUtils.getAppCode();
        // The host depends on DebugUtils.isProduction(), not on ApiEnvironment, so
        // switchEnvironment does not change where registration goes.
        String BASE_URL = DebugUtils.isProduction() ? "https://push.portal.example/register"
                : "https://testm.portal.example/register";
        String SALT = "SIGN_SALT_PLACEHOLDER";
        Map<String, Object> body = new HashMap<>();
        body.put("userid", user);
        body.put("devicetoken", devicetoken);
        body.put("appid", appId);
        body.put("version", appCode);
        // dev is always 0 and flag always 7; these literals also appear inside the signature
        // string below.
        body.put("dev", 0);
        body.put("uuid", idfa);
        // The idfa argument is sent twice, as uuid and as idfa, and the signature string repeats
        // it for both keys.
        body.put("idfa", idfa);
        body.put("flag", 7);
        body.put("device", device);
        body.put("sysversion", version);

        // 签名: 按键字典序拼接参数, 再追加 SALT 后计算

        String str = "appid=" + appId + "dev=0device=" + device + "devicetoken=" + devicetoken + "flag=7idfa=" + idfa + "sysversion=" + version + "userid=" + user + "uuid=" + idfa + "version=" + appCode + SALT;
        // The string is built by hand, with key=value pairs joined without separators: with appid
        // "a" and device "d" it begins "appid=adev=0device=d". A field added to body is not signed
        // unless it is also inserted into this string at its place in key order.
        String sign = SignUtils.sign(str);

        body.put("sign", sign);
        // The whole body, signature included, is logged at debug level. It is then sent by GET to
        // the register URL with an empty path and no callback.
        RouterLogger.getInstance().debug("MyHttpMgr", "PUSH PARAMS " + JsonUtils.toJson(body));

        get(BASE_URL, "", body, null);
    }

    /**
     * account and user_id are added only when the session has them, so a signed-out session sends
     * just pid, code and paymode.
     */
    public void signAlipayPayment(int pid, String code, RequestCallback callback) {
        String path = ApiEnvironment.getApiPath() + "/pay/sign_payment/alipay";
        String baseUrl = ApiEnvironment.getBaseUrl();
        Map<String, Object> data = new HashMap<>();
        data.put("pid", pid);
        data.put("code", code);

        if (UserSession.getAccount() != null) {
            data.put("account", UserSession.getAccount());
        }
        if (UserSession.getUserId() != null) {
            data.put("user_id", UserSession.getUserId());
        }
        data.put("paymode", "alipay_fzapp");

        postJson(baseUrl, path, data, callback);
    }

    /**
     * Fixes the paymode and trade type "APP". Like the Alipay variant, it adds account and user_id
     * only when present.
     */
    public void signWxpayPayment(int pid, RequestCallback callback) {
        String path = ApiEnvironment.getApiPath() + "/pay/sign_payment/wxpay";
        String baseUrl = ApiEnvironment.getBaseUrl();
        Map<String, Object> data = new HashMap<>();
        data.put("pid", pid);

        if (UserSession.getAccount() != null) {
            data.put("account", UserSession.getAccount());
        }
        if (UserSession.getUserId() != null) {
            data.put("user_id", UserSession.getUserId());
        }
        data.put("paymode", "wxpay_app_fz");
        data.put("trade_type", "APP");

        postJson(baseUrl, path, data, callback);
    }

    public void getNewLaws(int option, RequestCallback callback) {
        // onStart is called here before the request, so callback must not be null. The same holds
        // for getLatestCases.
        callback.onStart();
        String path = ApiEnvironment.getApiPath() + "/app/law_regulation/new_law";
        String baseUrl = ApiEnvironment.getBaseUrl();
        Map<String, Object> data = new HashMap<>();
        data.put("size", option);

        get(baseUrl, path, data, callback);
    }

    public void getLawRegulationCount(RequestCallback callback) {
        String path = ApiEnvironment.getApiPath() + "/saas/law_regulation/count";
        String baseUrl = ApiEnvironment.getBaseUrl();

        get(baseUrl, path, null, callback);
    }

    public void getLawcaseCount(RequestCallback callback) {
        String path = ApiEnvironment.getApiPath() + "/saas/lawcase/count";
        String baseUrl = ApiEnvironment.getBaseUrl();

        get(baseUrl, path, null, callback);
    }

    public void getLatestCases(int option, RequestCallback callback) {
        callback.onStart();
        String path = ApiEnvironment.getApiPath() + "/saas/lawcase/latest_case";
        String baseUrl = ApiEnvironment.getBaseUrl();
        Map<String, Object> data = new HashMap<>();
        data.put("size", option);

        get(baseUrl, path, data, callback);
    }

    /**
     * Uses the split where the API prefix is folded into the base. The page type goes under "type"
     * and the id under "sketch_id".
     */
    public void getSketchInfo(int pageType, String id, RequestCallback callback) {
        String path = "/app/message/card/sketch_info";
        String baseUrl = ApiEnvironment.getBaseUrl() + ApiEnvironment.getApiPath();
        Map<String, Object> data = new HashMap<>();
        data.put("type", pageType);
        data.put("sketch_id", id);

        get(baseUrl, path, data, callback);
    }

    public void changeQuestion(String message_id, RequestCallback callback) {
        String path = ApiEnvironment.getApiPath() + "/app/message/change_question";
        String baseUrl = ApiEnvironment.getBaseUrl();
        Map<String, Object> data = new HashMap<>();
        data.put("message_id", message_id);

        postJson(baseUrl, path, data, callback);
    }

    /**
     * page is always 1, the content filter is always a PunishOrderType built from "2", and the
     * sessionId argument is sent as page_size.
     */
    public void searchPunishOrders(int sessionId, RequestCallback callback) {
        String path = ApiEnvironment.getApiPath() + "/app/admin_penalty/search";
        String baseUrl = ApiEnvironment.getBaseUrl();
        Map<String, Object> data = new HashMap<>();
        data.put("page", 1);
        data.put("content", new PunishOrderType("2"));
        data.put("page_size", sessionId);

        postJson(baseUrl, path, data, callback);
    }

    public void getUserGrade(RequestCallback callback) {
        String path = ApiEnvironment.getApiPath() + "/app/user_info/grade";
        String baseUrl = ApiEnvironment.getBaseUrl();
        HashMap<String, Object> params = new HashMap<>();

        get(baseUrl, path, params, callback);
    }

    public void checkAppUpdate(RequestCallback callback) {
        HashMap<String, Object> param = new HashMap<>();
        String path = "/appinfo/check_update";
        String url = ApiEnvironment.getBaseUrl() + ApiEnvironment.getApiPath();

        get(url, path, param, callback);
    }

    public void queryAdvertising(RequestCallback callback, String loc) {
        String path = ApiEnvironment.getApiPath() + "/app/config/advertising/query?";
        String baseUrl = ApiEnvironment.getBaseUrl();
        Map<String, Object> data = new HashMap<>();
        data.put("loc", loc);

        get(baseUrl, path, data, callback);
    }

    /**
     * Like getAvatarUrl, this targets the user-info host with a fixed path and no parameters.
     */
    public void getIndex(RequestCallback callback) {
        String path = "/index";
        String baseUrl = ApiEnvironment.getUserInfoUrl();

        get(baseUrl, path, null, callback);
    }

    public void initUser(RequestCallback callback) {
        String path = ApiEnvironment.getApiPath() + "/app/user_info/init";
        String baseUrl = ApiEnvironment.getBaseUrl();

        get(baseUrl, path, null, callback);
    }

    public void updateDialogue(String id, String dialogue_title, RequestCallback callback) {
        String path = ApiEnvironment.getApiPath() + "/app/dialogue_history/update";
        String baseUrl = ApiEnvironment.getBaseUrl();
        Map<String, Object> data = new HashMap<>();
        data.put(dialogueIdKey, id);
        data.put("dialogue_title", dialogue_title);

        postJson(baseUrl, path, data, callback);
    }

    public void pinDialogueTop(String id, String pin_top_status, RequestCallback callback) {
        String path = ApiEnvironment.getApiPath() + "/app/dialogue_history/pin_top";
        String baseUrl = ApiEnvironment.getBaseUrl();
        Map<String, Object> data = new HashMap<>();
        data.put(dialogueIdKey, id);
        data.put("pin_top_status", pin_top_status);

        postJson(baseUrl, path, data, callback);
    }

    public void deleteDialogue(String dialogue_id, RequestCallback callback) {
        String path = ApiEnvironment.getApiPath() + "/app/dialogue_history/delete";
        String baseUrl = ApiEnvironment.getBaseUrl();
        Map<String, Object> data = new HashMap<>();
        data.put(dialogueIdKey, dialogue_id);

        postJson(baseUrl, path, data, callback);
    }

    /**
     * Same endpoint as queryMessages, but the direction comes from the caller and the body also
     * carries dialogue_id. message_id is again omitted when null.
     */
    public void queryMessagesInDialogue(String dialogue_id, String message_id, String direction, int page_size, RequestCallback callback) {
        String path = ApiEnvironment.getApiPath() + "/app/message/query";
        String baseUrl = ApiEnvironment.getBaseUrl();
        HashMap<String, Object> data = new HashMap<>();
        if (message_id != null) {
            data.put("message_id", message_id);
        }
        data.put("query_direction", direction);
        data.put(dialogueIdKey, dialogue_id);
        data.put("page_size", page_size);

        postJson(baseUrl, path, data, callback);
    }

    public void addDialogue(String first_content, RequestCallback callback) {
        String path = ApiEnvironment.getApiPath() + "/app/dialogue_history/add";
        String baseUrl = ApiEnvironment.getBaseUrl();
        Map<String, Object> data = new HashMap<>();
        data.put("dialogue_title", first_content);

        postJson(baseUrl, path, data, callback);
    }

    /**
     * The first_content argument is sent as message_type. fileContent is turned into a JSON string
     * by JsonUtils, so message_content carries JSON text inside the JSON body.
     */
    public void sendMessage(String dialogue_id, String first_content, FileContentData fileContent, RequestCallback callback) {
        String path = ApiEnvironment.getApiPath() + "/app/message/send";
        String baseUrl = ApiEnvironment.getBaseUrl();
        HashMap<String, Object> data = new HashMap<>();
        data.put("message_type", first_content);
        data.put(dialogueIdKey, dialogue_id);
        data.put(messageContentKey, JsonUtils.toJson(fileContent));

        postJson(baseUrl, path, data, callback);
    }

    /**
     * Posts to "/send_message" rather than "/send" and adds message_sub_type. message_content is
     * again a JSON string.
     */
    public void sendMessageWithSubType(String dialogue_id, String first_content, String message_sub_type, MessageContentData fileContent, RequestCallback callback) {
        String path = ApiEnvironment.getApiPath() + "/app/message/send_message";
        String baseUrl = ApiEnvironment.getBaseUrl();
        HashMap<String, Object> data = new HashMap<>();
        data.put("message_type", first_content);
        data.put(dialogueIdKey, dialogue_id);
        data.put("message_sub_type", message_sub_type);
        data.put(messageContentKey, JsonUtils.toJson(fileContent));

        postJson(baseUrl, path, data, callback);
    }

    /**
     * iap is always 0. The cookie fields and user_id are added only when a login user exists;
     * user_id is checked inside that branch, so without a login user it is left out even if the
     * session has a user id.
     */
    public void checkPayment(int pid, RequestCallback callback) {
        String path = ApiEnvironment.getApiPath() + "/pay/check_payment";
        String baseUrl = ApiEnvironment.getBaseUrl();
        Map<String, Object> data = new HashMap<>();
        data.put("pid", pid);
        data.put("iap", 0);

        if (UserSession.getLoginUser() != null) {
            if (UserSession.getLoginUser().getUser() != null) {
                data.put("cookie_user", UserSession.getLoginUser().getUser());
            }
            if (UserSession.getLoginUser().getTicket() != null) {
                data.put("cookie_ticket", UserSession.getLoginUser().getTicket());
            }
            if (UserSession.getUserId() != null) {
                data.put("user_id", UserSession.getUserId());
            }
        }

        postJson(baseUrl, path, data, callback);
    }

    /**
     * This endpoint's key is camel-case "orderId", unlike the snake-case keys elsewhere.
     */
    public void queryPayOrder(String orderId, RequestCallback callback) {
        String path = ApiEnvironment.getApiPath() + "/pay/query?";
        String baseUrl = ApiEnvironment.getBaseUrl();
        Map<String, Object> data = new HashMap<>();
        data.put("orderId", orderId);

        get(baseUrl, path, data, callback);
    }

    /**
     * The order info goes under "json". Only account is added from the session, not user_id as the
     * sign methods do.
     */
    public void payWxpay(String orderInfo, RequestCallback callback) {
        String path = ApiEnvironment.getApiPath() + "/pay/wxpay";
        String baseUrl = ApiEnvironment.getBaseUrl();
        Map<String, Object> data = new HashMap<>();
        data.put("json", orderInfo);
        if (UserSession.getAccount() != null) {
            data.put("account", UserSession.getAccount());
        }
        data.put("paymode", "wxpay_app_fz");
        data.put("trade_type", "APP");

        postJson(baseUrl, path, data, callback);
    }

    public void payAlipay(String orderInfo, RequestCallback callback) {
        String path = ApiEnvironment.getApiPath() + "/pay/alipay";
        String baseUrl = ApiEnvironment.getBaseUrl();
        Map<String, Object> data = new HashMap<>();
        data.put("json", orderInfo);
        if (UserSession.getAccount() != null) {
            data.put("account", UserSession.getAccount());
        }
        data.put("paymode", "alipay_fzapp");

        postJson(baseUrl, path, data, callback);
    }

    /**
     * Fixed page size of 20, matching queryDialogueHistory.
     */
    public void searchDialogueHistory(String query, int page, RequestCallback callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("page", page);
        data.put("keyword", query);
        data.put("page_size", 20);
        String baseUrl = ApiEnvironment.getBaseUrl();
        String path = ApiEnvironment.getApiPath() + "/app/dialogue_history/search?";
        get(baseUrl, path, data, callback);
    }

    public void orgSearchMessage(String query, RequestCallback callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("query", query);
        String path = ApiEnvironment.getApiPath() + "/app/message/org_search";
        String baseUrl = ApiEnvironment.getBaseUrl();
        postJson(baseUrl, path, data, callback);
    }

    public void queryRagResult(String messageId, RequestCallback callback) {
        String path = ApiEnvironment.getApiPath() + "/app/rag_result/query";
        String baseUrl = ApiEnvironment.getBaseUrl();
        Map<String, Object> data = new HashMap<>();
        data.put(messageIdKey, messageId);
        get(baseUrl, path, data, callback);
    }

    /**
     * Fire-and-forget: a null callback is handed to postJson, so failures are not reported.
     */
    public void submitFeedbackReason(String feedback, String message_id) {
        String path = ApiEnvironment.getApiPath() + "/app/message/feedback_reason";
        String baseUrl = ApiEnvironment.getBaseUrl();
        Map<String, Object> data = new HashMap<>();
        data.put("feedback", feedback);
        data.put(messageIdKey, message_id);
        postJson(baseUrl, path, data, null);
    }

    public void subscribeMessageSse(String message_id, String tab_type, Integer id, EventSourceListener listener) {
        Map<String, Object> data = new HashMap<>();
        data.put(messageIdKey, message_id);
        // The optional id is sent only when non-null, so callers can omit it by passing null.
        if (id != null) {
            data.put("id", id);
        }
        data.put("tab_type", tab_type);
        // The API prefix is folded into the base, and the stream opens on "/app/message/sse" with
        // the body map; events go straight to the listener.
        openEventSource(ApiEnvironment.getBaseUrl() + ApiEnvironment.getApiPath(), "/app/message/sse", data,
                listener);
    }

    /**
     * The list is placed in the body as a single value; the caller's list object is put into the
     * map as is.
     */
    public void shareMessages(List<String> messageIdList, RequestCallback callback) {
        String path = ApiEnvironment.getApiPath() + "/app/message_share/save";
        String baseUrl = ApiEnvironment.getBaseUrl();
        Map<String, Object> data = new HashMap<>();
        data.put("message_id_list", messageIdList);
        postJson(baseUrl, path, data, callback);
    }

    /**
     * 构建完整的URL
     */
    public String buildUrl(String base, Map<String, Object> params) {
        // Collects only the query string, which is appended to base at the end; with null or empty
        // params the base is returned unchanged.
        StringBuilder url = new StringBuilder();

        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // The builder is empty until the first pair is added, so this branch runs only for
                // the first entry and every later entry gets "&".
                if (AppUtils2.isBlankString(url.toString())) {
                    // A base already ending in "?" gets no second one. For example, base "h/q?"
                    // with params {a=1, b=2} yields "h/q?a=1&b=2", and base "h/q" yields
                    // "h/q?a=1&b=2".
                    if (!base.endsWith("?")) {
                        url.append("?");
                    }
                } else {
                    url.append("&");
                }
                // Keys and values are appended with their string forms exactly as they are. Pair
                // order follows the map's iteration order, which HashMap does not fix.
                url.append(entry.getKey()).append("=").append(entry.getValue());
            }
        }

        return base + url.toString();
    }
}
