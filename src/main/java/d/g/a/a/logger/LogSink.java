/*
 * Sink contract: accept messages, upload them, toggle, start and pause.
 */
package d.g.a.a.logger;

/**
 * 上传服务抽象封装
 */
public interface LogSink<T> {

    void add(T message);

    void upload();

    void setEnabled(boolean enabled);

    void start();

    void pause();
}
