/*
 * Callback contract for a gesture panel: start, stop and reset notifications, plus registration of
 * Lifecycle objects, optionally under a name.
 */
package cn.com.chinatelecom.account.lib.base.safeCode.callback;

/**
 * @ClassName: GestureCallback
 * @Description: 手势面板回调监听接口
 */
public interface GestureCallback {

    /**
     * 开始
     */
    void onStart();

    void addLifecycle(Lifecycle lifecycle);

    void addNamedLifecycle(String name, Lifecycle lifecycle);

    /**
     * 停止
     */
    void onStop();

    /**
     * 重置
     */
    void onReset();
}
