package cn.com.chinatelecom.account.lib.app.helper.listener;

/** The pre-login's result: the access code and the carrier type on success. */
public interface PreCodeListener {
    void onSuccess(int result, String accessCode, String msg, String operatorType);

    void onFail(int result, String msg);
}
