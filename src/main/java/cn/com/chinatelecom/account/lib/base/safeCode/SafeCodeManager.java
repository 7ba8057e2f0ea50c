/*
 * Drives the safe-code flows: checking, opening the setting page for, and resetting a gesture code
 * and a number code. Each flow queues work through execute, asks hasSetSafeCode for the account's
 * safe-code state using the app key and token held in SdkState, then either launches one of the
 * safe-code activities by class name with a Bundle of extras, or reports a result code and
 * message. The request helpers build their payload with a Helper call, pass its p and k values to
 * ResourceApi, record the call through ReportManager, and return null on any exception; the flows
 * turn that null into result 80102.
 */
package cn.com.chinatelecom.account.lib.base.safeCode;

import android.content.Context;
import android.os.Bundle;

import cn.com.chinatelecom.account.lib.app.helper.SdkState;
import cn.com.chinatelecom.account.lib.app.helper.dispatch.ResultDispatcher;
import cn.com.chinatelecom.account.lib.app.helper.listener.SafeCodeResultListener;
import cn.com.chinatelecom.account.lib.app.utils.ActivityLauncher;
import cn.com.chinatelecom.account.lib.app.utils.AuthHelper;
import cn.com.chinatelecom.account.lib.auth.CtAuth;
import cn.com.chinatelecom.account.lib.report.ReportManager;
import cn.com.chinatelecom.account.lib.base.entities.SafeCodeRelatedResModel;
import cn.com.chinatelecom.account.lib.base.entities.SafeCodeResultModel;
import cn.com.chinatelecom.account.lib.base.manager.TaskExecutor;
import cn.com.chinatelecom.account.lib.base.request.ResourceApi;
import cn.com.chinatelecom.account.lib.base.utils.Helper;

import org.json.JSONObject;

public class SafeCodeManager extends TaskExecutor {

    /**
     * Shared, mutable static flag; setDisplayGestureLine writes it, and the field is public, so it
     * can also be assigned directly.
     */
    public static boolean isDisplayGestureLine = false;

    /**
     * Outcomes: a null query gives 80102; result 0 with gSetted 0 opens CheckGestureActivity with
     * state 9, the access token and an empty code; result 0 with any other gSetted gives 80206;
     * any non-zero result passes the server's result and msg through unchanged.
     */
    public static void checkGestureCode(final Context context, final String accessToken, final SafeCodeResultListener listener) {
        execute(new Runnable() {
            @Override
            public void run() {
                SafeCodeResultModel safeCodeResultModel = new SafeCodeResultModel();
                SafeCodeRelatedResModel safeCodeRelatedResModel = hasSetSafeCode(context, SdkState.getAppKey(), SdkState.getToken(), accessToken, "", "");
                if (null == safeCodeRelatedResModel) {
                    safeCodeResultModel.result = 80102;
                    safeCodeResultModel.msg = "预登录异常";
                    CtAuth.postResultOnMainThread(safeCodeResultModel, listener);
                } else if (0 == safeCodeRelatedResModel.result) {
                    if (0 == safeCodeRelatedResModel.gSetted) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("state", 9);
                        bundle.putString("accessToken", accessToken);
                        bundle.putString("code", "");
                        // The listener is stored in ResultDispatcher before launch, because the
                        // bundle carries only strings and ints, not the listener.
                        ResultDispatcher.setSmsSafeCodeListener(listener);
                        ActivityLauncher.startActivityWithExtras(context, "cn.com.chinatelecom.account.lib.base.safeCode.ui.CheckGestureActivity", bundle);
                    } else {
                        // This path reports twice. resetGestureSafeCode runs its own state query
                        // and reports through ResultDispatcher.notifySafeCode, while the post
                        // below sends 80206 straight to the listener.
                        resetGestureSafeCode(context, accessToken, listener);
                        safeCodeResultModel.result = 80206;
                        safeCodeResultModel.msg = "未设置手势安全码";
                        CtAuth.postResultOnMainThread(safeCodeResultModel, listener);
                    }
                } else {
                    safeCodeResultModel.result = safeCodeRelatedResModel.result;
                    safeCodeResultModel.msg = safeCodeRelatedResModel.msg;
                    CtAuth.postResultOnMainThread(safeCodeResultModel, listener);
                }
            }
        });
    }

    /**
     * Mirrors checkGestureCode but keys on dSetted. With dSetted 0 it opens CheckNumCodeActivity
     * in underLineMode 1 with the user name from the query; any other dSetted gives 80205.
     */
    public static void checkNumberCode(final Context context, final String accessToken, final SafeCodeResultListener listener) {
        execute(new Runnable() {
            @Override
            public void run() {
                SafeCodeResultModel safeCodeResultModel = new SafeCodeResultModel();
                SafeCodeRelatedResModel safeCodeRelatedResModel = hasSetSafeCode(context, SdkState.getAppKey(), SdkState.getToken(), accessToken, "", "");
                if (null == safeCodeRelatedResModel) {
                    safeCodeResultModel.result = 80102;
                    safeCodeResultModel.msg = "预登录异常";
                    CtAuth.postResultOnMainThread(safeCodeResultModel, listener);
                } else if (0 == safeCodeRelatedResModel.result) {
                    if (0 == safeCodeRelatedResModel.dSetted) {
                        Bundle bundle = new Bundle();
                        bundle.putString("userName", safeCodeRelatedResModel.userName);
                        bundle.putInt("underLineMode", 1);
                        bundle.putString("accessToken", accessToken);
                        // Registered through setSafeCodeListener, a different slot from the
                        // setSmsSafeCodeListener used by the gesture check.
                        ResultDispatcher.setSafeCodeListener(listener);
                        ActivityLauncher.startActivityWithExtras(context, "cn.com.chinatelecom.account.lib.base.safeCode.ui.CheckNumCodeActivity", bundle);
                    } else {
                        safeCodeResultModel.result = 80205;
                        safeCodeResultModel.msg = "未设置数字安全码";
                        CtAuth.postResultOnMainThread(safeCodeResultModel, listener);
                    }
                } else {
                    safeCodeResultModel.result = safeCodeRelatedResModel.result;
                    safeCodeResultModel.msg = safeCodeRelatedResModel.msg;
                    CtAuth.postResultOnMainThread(safeCodeResultModel, listener);
                }
            }
        });
    }

    /**
     * Sends pValue and expandNum together with the credentials; returns the server model, or null
     * when the Helper call, JSON parsing or the request throws, or when ResourceApi itself returns
     * null.
     */
    public static SafeCodeRelatedResModel checkSafeCode(Context context, String appKey, String token, String accessToken, String pValue, String expandNum, String log) {
        try {
            String result = Helper.cksfcd(appKey, token, accessToken, pValue, expandNum);
            JSONObject jsonObject = new JSONObject(result);
            // opt returns null for an absent key, so toString then throws a NullPointerException;
            // the catch below turns a missing p or k into an 80102 record and a null return.
            String p = jsonObject.opt("p").toString();
            String k = jsonObject.opt("k").toString();
            SafeCodeRelatedResModel smsLoginResModel = ResourceApi.checkSafeCode(context, p, k);
            // Recorded only after the request returns, so a request that throws gets the error
            // record instead. A null response gets this record but no error, and falls through to
            // return null.
            ReportManager.startRecord(log).setParams(p);
            if (smsLoginResModel != null) {
                return smsLoginResModel;
            }
        } catch (Exception e) {
            ReportManager.startRecord(log).setErrorInfo("AuthManager checkSafeCode() exception ：" + e.getMessage()).setCode(80102).setResultMsg("预登录异常");
        }
        return null;
    }

    /**
     * Returns the Helper string as is; on an exception it records 80102 and returns null.
     */
    public static String getLoginBoxPage(String appKey, String token, String accessToken, String log) {
        try {
            return Helper.gtlibxpg(appKey, token, accessToken);
        } catch (Exception e) {
            ReportManager.startRecord(log).setErrorInfo("AuthManager getLoginBoxPage() exception ：" + e.getMessage()).setCode(80102).setResultMsg("预登录异常");
        }
        return null;
    }

    /**
     * Every flow method calls this with an empty pValue and an empty log tag. The gSetted,
     * dSetted, userName and code fields of its result steer which page opens.
     */
    public static SafeCodeRelatedResModel hasSetSafeCode(Context context, String appKey, String token, String accessToken, String pValue, String log) {
        try {
            String result = Helper.hsstsfcd(appKey, token, accessToken, pValue);
            JSONObject jsonObject = new JSONObject(result);
            String p = jsonObject.opt("p").toString();
            String k = jsonObject.opt("k").toString();
            SafeCodeRelatedResModel smsLoginResModel = ResourceApi.hasSetSafeCode(context, p, k);
            ReportManager.startRecord(log).setParams(p);
            if (smsLoginResModel != null) {
                // The user name from each successful query is handed to AuthHelper before return,
                // so it is refreshed on every flow.
                AuthHelper.setExtraInfo(smsLoginResModel.userName);
                return smsLoginResModel;
            }
        } catch (Exception e) {
            ReportManager.startRecord(log).setErrorInfo("AuthManager hasSetSafeCode() exception ：" + e.getMessage()).setCode(80102).setResultMsg("预登录异常");
        }
        return null;
    }

    /**
     * With gSetted 0 it reports 80204 and opens nothing. Otherwise it opens CheckNumCodeActivity
     * with the code returned by the query, and no listener is registered in ResultDispatcher on
     * this path.
     */
    public static void openGestureCodeSettingPage(final Context context, final String accessToken, final SafeCodeResultListener listener) {
        execute(new Runnable() {
            @Override
            public void run() {
                SafeCodeResultModel safeCodeResultModel = new SafeCodeResultModel();
                SafeCodeRelatedResModel safeCodeRelatedResModel = hasSetSafeCode(context, SdkState.getAppKey(), SdkState.getToken(), accessToken, "", "");
                if (null == safeCodeRelatedResModel) {
                    safeCodeResultModel.result = 80102;
                    safeCodeResultModel.msg = "预登录异常";
                    CtAuth.postResultOnMainThread(safeCodeResultModel, listener);
                } else if (0 == safeCodeRelatedResModel.result) {
                    if (0 == safeCodeRelatedResModel.gSetted) {
                        safeCodeResultModel.result = 80204;
                        safeCodeResultModel.msg = "已设置手势安全码";
                        CtAuth.postResultOnMainThread(safeCodeResultModel, listener);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("code", safeCodeRelatedResModel.code);
                        bundle.putString("accessToken", accessToken);
                        // The mode encodes whether a number code exists: 2 when dSetted is 0, 25
                        // otherwise.
                        if (0 == safeCodeRelatedResModel.dSetted) {
                            bundle.putInt("underLineMode", 2);
                        } else {
                            bundle.putInt("underLineMode", 25);
                        }
                        ActivityLauncher.startActivityWithExtras(context, "cn.com.chinatelecom.account.lib.base.safeCode.ui.CheckNumCodeActivity", bundle);
                    }
                } else {
                    safeCodeResultModel.result = safeCodeRelatedResModel.result;
                    safeCodeResultModel.msg = safeCodeRelatedResModel.msg;
                    CtAuth.postResultOnMainThread(safeCodeResultModel, listener);
                }
            }
        });
    }

    /**
     * With dSetted 0 it reports 80203. Otherwise it opens CheckNumCodeActivity in underLineMode 0
     * with an empty code and the user name, without registering the listener.
     */
    public static void openNumberCodeSettingPage(final Context context, final String accessToken, final SafeCodeResultListener listener) {
        execute(new Runnable() {
            @Override
            public void run() {
                SafeCodeResultModel safeCodeResultModel = new SafeCodeResultModel();
                SafeCodeRelatedResModel safeCodeRelatedResModel = hasSetSafeCode(context, SdkState.getAppKey(), SdkState.getToken(), accessToken, "", "");
                if (null == safeCodeRelatedResModel) {
                    safeCodeResultModel.result = 80102;
                    safeCodeResultModel.msg = "预登录异常";
                    CtAuth.postResultOnMainThread(safeCodeResultModel, listener);
                } else if (0 == safeCodeRelatedResModel.result) {
                    if (0 == safeCodeRelatedResModel.dSetted) {
                        safeCodeResultModel.result = 80203;
                        safeCodeResultModel.msg = "已设置数字安全码";
                        CtAuth.postResultOnMainThread(safeCodeResultModel, listener);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("accessToken", accessToken);
                        bundle.putInt("underLineMode", 0);
                        bundle.putString("code", "");
                        bundle.putString("userName", safeCodeRelatedResModel.userName);
                        ActivityLauncher.startActivityWithExtras(context, "cn.com.chinatelecom.account.lib.base.safeCode.ui.CheckNumCodeActivity", bundle);
                    }
                } else {
                    safeCodeResultModel.result = safeCodeRelatedResModel.result;
                    safeCodeResultModel.msg = safeCodeRelatedResModel.msg;
                    CtAuth.postResultOnMainThread(safeCodeResultModel, listener);
                }
            }
        });
    }

    /**
     * Unlike the check and open flows, outcomes that launch no page go to
     * ResultDispatcher.notifySafeCode rather than CtAuth.postResultOnMainThread. A page opens only
     * when gSetted is 0, using CheckNumCodeActivity in underLineMode 2.
     */
    public static void resetGestureSafeCode(final Context context, final String accessToken, final SafeCodeResultListener listener) {
        execute(new Runnable() {
            @Override
            public void run() {
                SafeCodeRelatedResModel safeCodeRelatedResModel = hasSetSafeCode(context, SdkState.getAppKey(), SdkState.getToken(), accessToken, "", "");
                if (null == safeCodeRelatedResModel) {
                    ResultDispatcher.notifySafeCode(80102, "预登录异常");
                } else if (0 == safeCodeRelatedResModel.result) {
                    if (0 == safeCodeRelatedResModel.gSetted) {
                        Bundle bundle = new Bundle();
                        bundle.putString("accessToken", accessToken);
                        bundle.putInt("underLineMode", 2);
                        ActivityLauncher.startActivityWithExtras(context, "cn.com.chinatelecom.account.lib.base.safeCode.ui.CheckNumCodeActivity", bundle);
                    } else {
                        ResultDispatcher.notifySafeCode(80206, "未设置手势安全码");
                    }
                } else {
                    ResultDispatcher.notifySafeCode(safeCodeRelatedResModel.result, safeCodeRelatedResModel.msg);
                }
            }
        });
    }

    /**
     * Opens SafeCodeWebViewActivity with the access token and user name only when dSetted is 0.
     * Every other outcome, including a null query (80102) and a non-zero result, goes to
     * ResultDispatcher.notifySafeCode.
     */
    public static void resetNumberSafeCode(final Context context, final String accessToken, final SafeCodeResultListener listener) {
        execute(new Runnable() {
            @Override
            public void run() {
                SafeCodeRelatedResModel safeCodeRelatedResModel = hasSetSafeCode(context, SdkState.getAppKey(), SdkState.getToken(), accessToken, "", "");
                if (null == safeCodeRelatedResModel) {
                    ResultDispatcher.notifySafeCode(80102, "预登录异常");
                } else if (0 == safeCodeRelatedResModel.result) {
                    if (0 == safeCodeRelatedResModel.dSetted) {
                        Bundle bundle = new Bundle();
                        bundle.putString("accessToken", accessToken);
                        bundle.putString("userName", safeCodeRelatedResModel.userName);
                        ActivityLauncher.startActivityWithExtras(context, "cn.com.chinatelecom.account.lib.base.safeCode.ui.SafeCodeWebViewActivity", bundle);
                    } else {
                        ResultDispatcher.notifySafeCode(80205, "未设置数字安全码");
                    }
                } else {
                    ResultDispatcher.notifySafeCode(safeCodeRelatedResModel.result, safeCodeRelatedResModel.msg);
                }
            }
        });
    }

    /**
     * Setter for the shared static flag above.
     */
    public static void setDisplayGestureLine(boolean isDisplayGestureLine) {
        SafeCodeManager.isDisplayGestureLine = isDisplayGestureLine;
    }

    /**
     * Passes the old and new codes and the SMS code to Helper.stupsfcd together with the
     * credentials. The p and k handling, the reporting, and the null on failure or on a null
     * response match checkSafeCode.
     */
    public static SafeCodeRelatedResModel setUpSafeCode(Context context, String appKey, String token, String accessToken, String pValue, String oldPswd, String newPswd, String smsCode, String log) {
        try {
            String result = Helper.stupsfcd(appKey, token, accessToken, pValue, oldPswd, newPswd, smsCode);
            JSONObject jsonObject = new JSONObject(result);
            String p = jsonObject.opt("p").toString();
            String k = jsonObject.opt("k").toString();
            SafeCodeRelatedResModel smsLoginResModel = ResourceApi.setUpSafeCode(context, p, k);
            ReportManager.startRecord(log).setParams(p);
            if (smsLoginResModel != null) {
                return smsLoginResModel;
            }
        } catch (Exception e) {
            ReportManager.startRecord(log).setErrorInfo("AuthManager setUpSafeCode() exception ：" + e.getMessage()).setCode(80102).setResultMsg("预登录异常");
        }
        return null;
    }
}
