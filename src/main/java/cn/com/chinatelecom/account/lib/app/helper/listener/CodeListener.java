package cn.com.chinatelecom.account.lib.app.helper.listener;

public interface CodeListener {
    void onSuccess(int result, String msg, String operatorType);

    void onFail(int result, String msg);
}
