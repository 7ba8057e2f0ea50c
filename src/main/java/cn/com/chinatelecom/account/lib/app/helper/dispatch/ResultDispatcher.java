/*
 * Static registry holding one listener for each kind of outcome: auth result, safe-code result,
 * SMS safe-code result and completion. The notify methods build or forward a result model and
 * route it to the matching listener. When that listener is unset the result is dropped without
 * error. Setting a listener replaces the previous one for the whole process. Auth results and
 * completion are delivered on the calling thread, while safe-code models are passed with their
 * listener to CtAuth.postResultOnMainThread.
 */
package cn.com.chinatelecom.account.lib.app.helper.dispatch;

import cn.com.chinatelecom.account.lib.app.helper.listener.ActionListener;
import cn.com.chinatelecom.account.lib.app.helper.listener.AuthResultListener;
import cn.com.chinatelecom.account.lib.app.helper.listener.SafeCodeResultListener;
import cn.com.chinatelecom.account.lib.app.utils.ErrorMessages;
import cn.com.chinatelecom.account.lib.auth.CtAuth;
import cn.com.chinatelecom.account.lib.base.entities.AuthResultModel;
import cn.com.chinatelecom.account.lib.base.entities.SafeCodeResultModel;

public class ResultDispatcher {
    /**
     * Each slot holds at most one listener; null means results of that kind are discarded.
     */
    private static AuthResultListener authListener;
    private static ActionListener completionListener;
    private static SafeCodeResultListener safeCodeListener;
    private static SafeCodeResultListener smsSafeCodeListener;

    public static void setAuthListener(AuthResultListener authResultListener) {
        authListener = authResultListener;
    }

    public static void setSmsSafeCodeListener(SafeCodeResultListener safeCodeResultListener) {
        smsSafeCodeListener = safeCodeResultListener;
    }

    public static void setSafeCodeListener(SafeCodeResultListener safeCodeResultListener) {
        safeCodeListener = safeCodeResultListener;
    }

    /**
     * Builds a model from the code and message and routes it only to the SMS listener, never to
     * the general safe-code listener.
     */
    public static void notifySmsSafeCode(int i, String str) {
        SafeCodeResultModel safeCodeResultModel = new SafeCodeResultModel();
        safeCodeResultModel.result = i;
        safeCodeResultModel.msg = str;
        postSmsSafeCodeResult(safeCodeResultModel);
    }

    /**
     * The flag picks the custom-deal path in postAuthResult instead of the success or fail split.
     */
    public static void notifyAuthResult(AuthResultModel authResultModel, boolean z) {
        postAuthResult(authResultModel, z);
    }

    public static void setCompletionListener(ActionListener actionListener) {
        completionListener = actionListener;
    }


    /**
     * Same model building as notifySmsSafeCode, but routed to the general safe-code listener.
     */
    public static void notifySafeCode(int i, String str) {
        SafeCodeResultModel safeCodeResultModel = new SafeCodeResultModel();
        safeCodeResultModel.result = i;
        safeCodeResultModel.msg = str;
        postSafeCodeResult(safeCodeResultModel);
    }

    private static void postAuthResult(AuthResultModel authResultModel, boolean z) {
        // Read once into a local so a concurrent setAuthListener cannot swap the listener between
        // the null check and the callback.
        AuthResultListener authResultListener = authListener;
        if (authResultListener == null) {
            return;
        }
        // On the custom path the raw result and message go to onCustomDeal whatever the code is; a
        // null model is reported as -8994015 with the text ErrorMessages gives for that code.
        if (z) {
            if (authResultModel != null) {
                authResultListener.onCustomDeal(authResultModel.result, authResultModel.msg);
            } else {
                authResultListener.onCustomDeal(-8994015, ErrorMessages.getMessage(-8994015));
            }
        } else if (authResultModel != null && authResultModel.result == 0) {
            authResultListener.onSuccess(authResultModel);
        } else if (authResultModel != null && authResultModel.result == 8) {
            authResultListener.onSuccess(authResultModel);
        } else if (authResultModel != null) {
            authResultListener.onFail(authResultModel);
        } else if (authResultModel == null) {
            // A null model on the normal path becomes an empty AuthResultModel, so onFail is never
            // called with null.
            authResultListener.onFail(new AuthResultModel());
        }
    }

    private static void postSafeCodeResult(SafeCodeResultModel safeCodeResultModel) {
        SafeCodeResultListener safeCodeResultListener = safeCodeListener;
        if (safeCodeResultListener == null) {
            return;
        }
        // Whatever the result code, and even when the model is null, the model and the listener
        // are handed on together to CtAuth.postResultOnMainThread.
        if (safeCodeResultModel != null && safeCodeResultModel.result == 0) {
            CtAuth.postResultOnMainThread(safeCodeResultModel, safeCodeResultListener);
        } else if (safeCodeResultModel != null && safeCodeResultModel.result == 8) {
            CtAuth.postResultOnMainThread(safeCodeResultModel, safeCodeResultListener);
        } else if (safeCodeResultModel != null) {
            CtAuth.postResultOnMainThread(safeCodeResultModel, safeCodeResultListener);
        } else if (safeCodeResultModel == null) {
            CtAuth.postResultOnMainThread(safeCodeResultModel, safeCodeResultListener);
        }
    }


    /**
     * Calls onComplete directly on the calling thread, unlike the safe-code results.
     */
    public static void notifyComplete() {
        ActionListener actionListener = completionListener;
        if (actionListener == null) {
            return;
        }
        actionListener.onComplete();
    }

    private static void postSmsSafeCodeResult(SafeCodeResultModel safeCodeResultModel) {
        // Mirrors postSafeCodeResult but uses the SMS listener slot.
        SafeCodeResultListener safeCodeResultListener = smsSafeCodeListener;
        if (safeCodeResultListener == null) {
            return;
        }
        if (safeCodeResultModel != null && safeCodeResultModel.result == 0) {
            CtAuth.postResultOnMainThread(safeCodeResultModel, safeCodeResultListener);
        } else if (safeCodeResultModel != null && safeCodeResultModel.result == 8) {
            CtAuth.postResultOnMainThread(safeCodeResultModel, safeCodeResultListener);
        } else if (safeCodeResultModel != null) {
            CtAuth.postResultOnMainThread(safeCodeResultModel, safeCodeResultListener);
        } else if (safeCodeResultModel == null) {
            CtAuth.postResultOnMainThread(safeCodeResultModel, safeCodeResultListener);
        }
    }
}
