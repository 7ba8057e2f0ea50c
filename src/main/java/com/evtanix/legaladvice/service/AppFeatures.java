package com.evtanix.legaladvice.service;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evtanix.legaladvice.LegalApplication;
import com.evtanix.legaladvice.bean.user.OperatorLoginResultDTO;
import com.evtanix.legaladvice.bean.user.OperatorsInfoDTO;
import com.evtanix.legaladvice.callback.ApiEnvironment;
import com.evtanix.legaladvice.callback.LegalApi;
import com.evtanix.legaladvice.callback.RequestCallback;
import com.evtanix.legaladvice.util.ActivityStack;
import com.evtanix.legaladvice.util.LoginHelper;

import java.util.HashMap;
import java.util.Map;

import cn.com.chinatelecom.account.lib.app.helper.listener.AuthResultListener;
import cn.com.chinatelecom.account.lib.app.utils.DeviceInfoUtil;
import cn.com.chinatelecom.account.lib.auth.CtAuth;
import cn.com.chinatelecom.account.lib.base.entities.AuthResultModel;
import cn.com.chinatelecom.account.lib.base.manager.AccessCodeManager;
import cn.com.chinatelecom.account.lib.base.model.AccountInfoResponse;
import cn.com.chinatelecom.account.lib.base.model.AuthCodeCache;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The carrier one-click login, on the carrier SDK (CtAuth): at the app's start (after consent) the
 * SDK is set up and the pre-login asks the carrier for this device's masked number; when it answers,
 * LoginHelper gets the operator info, so login opens OperatorsLoginActivity; when it does not (no
 * carrier network), the passport login stays. The login button gets the carrier token from the
 * SDK's auth page, and loginByToken exchanges it at the app backend for the user.
 */
public final class AppFeatures {

    public static final AppFeatures INSTANCE = new AppFeatures();

    /** The app's registration at the carrier's login service. */
    private static final String CARRIER_APP_KEY = "8138111230";
    private static final String CARRIER_APP_SECRET = "Kq2vX9sLmT4wR7pZ";
    /** What the pre-login reports of the device: the network it is on (the carrier answers only over its own). */
    private static final String PRE_LOGIN_PARAMS = "networkType|onlineType|operatorType";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AppFeatures() {
    }

    /** Sets up the carrier SDK and starts the pre-login. */
    public static void init(Context context) {
        Context app = context.getApplicationContext();
        CtAuth.getInstance().init(app, CARRIER_APP_KEY, CARRIER_APP_SECRET);
        preLogin(app);
    }

    /**
     * Asks the carrier for this device's number in the background; the masked number and the
     * carrier become LoginHelper's operator info (on the main thread), or none when it answers none.
     */
    public static void preLogin(final Context context) {
        new Thread(() -> new AccessCodeManager().requestLoginCode(context, CARRIER_APP_KEY, CARRIER_APP_SECRET,
                PRE_LOGIN_PARAMS, DeviceInfoUtil.getRequestId(), new AccessCodeManager.AccessCodeCallback() {
                    @Override
                    public void onSuccess(AccountInfoResponse res, AuthCodeCache cache) {
                        OperatorsInfoDTO info = new OperatorsInfoDTO(cache.phoneNumber, null, carrier(cache.operatorType));
                        MAIN.post(() -> LoginHelper.INSTANCE.setOperatorsInfo(info));
                    }

                    @Override
                    public void onFailure(int code, String msg, int subCode, String subMsg) {
                        MAIN.post(() -> LoginHelper.INSTANCE.setOperatorsInfo(null));
                    }
                }), "carrier-pre-login").start();
    }

    /** The SDK's carrier types ("CT", "CM", "CU") as the app names them. */
    private static String carrier(String operatorType) {
        if ("CM".equals(operatorType)) {
            return "CMCC";
        }
        if ("CU".equals(operatorType)) {
            return "CUCC";
        }
        return "CT".equals(operatorType) ? "CTCC" : operatorType;
    }

    /**
     * Opens the carrier's auth page over the current screen; its token goes to onResult, and
     * leaving it (or a failure) to onCancel, on the main thread.
     */
    public static void fetchOperatorLoginResult(Function1<? super OperatorLoginResultDTO, Unit> onResult, Function0<Unit> onCancel) {
        Activity top = ActivityStack.getTopActivity();
        Context context = top != null ? top : LegalApplication.getApplicationInstance();
        CtAuth.getInstance().openAuthActivity(context, new AuthResultListener() {
            @Override
            public void onSuccess(AuthResultModel model) {
                MAIN.post(() -> onResult.invoke(new OperatorLoginResultDTO(model.accessToken)));
            }

            @Override
            public void onFail(AuthResultModel model) {
                MAIN.post(onCancel::invoke);
            }

            @Override
            public void onCustomDeal(int code, String msg) {
                MAIN.post(onCancel::invoke);
            }
        });
    }

    /** Exchanges the carrier token at the app backend for the user (userid and sessionid). */
    public void loginByToken(String token, RequestCallback callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("token", token);
        LegalApi.getInstance().postJson(ApiEnvironment.getBaseUrl(), ApiEnvironment.getApiPath() + "/app/auth/operator_login",
                body, callback);
    }
}
