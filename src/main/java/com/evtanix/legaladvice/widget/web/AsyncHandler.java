package com.evtanix.legaladvice.widget.web;

/**
 * Description 带反调接口的处理
 */
public interface AsyncHandler<T, R>{

    /**
     * 处理对应数据
     *
     * @param message 传递的数据
     * @param callback 处理完毕反回的结果
     */
    void handle(T message, Callback2<R> callback);
}
