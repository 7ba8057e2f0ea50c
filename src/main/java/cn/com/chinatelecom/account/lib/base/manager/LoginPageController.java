package cn.com.chinatelecom.account.lib.base.manager;

import android.app.Activity;
import android.text.TextUtils;

import cn.com.chinatelecom.account.lib.app.helper.SdkState;
import cn.com.chinatelecom.account.lib.app.helper.dispatch.ResultDispatcher;
import cn.com.chinatelecom.account.lib.app.utils.AuthHelper;
import cn.com.chinatelecom.account.lib.app.utils.ErrorMessages;
import cn.com.chinatelecom.account.lib.app.utils.NetworkUtil;
import cn.com.chinatelecom.account.lib.base.entities.AuthResultModel;
import cn.com.chinatelecom.account.lib.resource.ResourceUpdater;

/**
 * Picks the login page (ResourceUpdater.buildLoginPageUrl, from the app's login way, the pre-login
 * result and the fingerprint setting), follows the page shown, and ends the login screen with its
 * result to the caller's listener.
 */
public class LoginPageController {
    private final Activity activity;
    private String pageUrl;
    private String currentUrl = "";
    private boolean done;

    public LoginPageController(Activity activity) {
        this.activity = activity;
    }

    private String buildUrl(boolean touchId) {
        String loginWay = AuthHelper.getAuthLoginWay(activity);
        return ResourceUpdater.buildLoginPageUrl(activity, loginWay == null ? "" : loginWay, SdkState.normalizeType(),
                SdkState.getClientId(), NetworkUtil.getNetworkType(activity), SdkState.resultCode, touchId, touchId);
    }

    /** The first page: the fingerprint page when biometry is on and the device has it. */
    public String getStartUrl() {
        pageUrl = buildUrl(AuthHelper.isBiometryEnabled() && AuthHelper.isBiometrySupported());
        return pageUrl;
    }

    /** The page without the fingerprint step, after the fingerprint dialog was left. */
    public String getReloadUrl() {
        pageUrl = buildUrl(false);
        return pageUrl;
    }

    public String getPageUrl() {
        return pageUrl == null ? "" : pageUrl;
    }

    public void setCurrentUrl(String url) {
        currentUrl = url == null ? "" : url;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public void sendResult(int code) {
        notifyError(code);
    }

    public void notifyError(int code) {
        notifyError(code, null);
    }

    public void notifyError(int code, String msg) {
        AuthResultModel model = new AuthResultModel();
        model.result = code;
        model.msg = TextUtils.isEmpty(msg) ? ErrorMessages.getMessage(code) : msg;
        notifyResult(model);
    }

    /** Closes the login screen and hands the result to the listener, once. */
    public synchronized void notifyResult(AuthResultModel model) {
        if (done) {
            return;
        }
        done = true;
        activity.finish();
        ResultDispatcher.notifyAuthResult(model, false);
    }
}
