/*
 * Buffer contract: add messages, report current size, flush to upload, and clear.
 */
package d.g.a.a.logger.buffer;

public interface LogBuffer<T> {

    /**
     * 执行日志上传任务
     */
    void flush();

    /**
     * 用于清除cache
     */
    void clear();

    /**
     * 添加日志消息
     */
    void add(T message);

    /**
     * 获取当前cache的size
     */
    int getSize();
}
