/*
 * Abstract log entry whose text, also returned by toString, is what file caches write as one line
 * and uploads send.
 */
package log.cache;

import log.appinfo.CacheCreatorProvider;

/**
 * 日志消息抽象类
 * <p>
 * 定义了日志消息的基本结构和方法，子类需要实现相关功能以处理具体的日志内容
 */
public abstract class LogMessage {

    // 重写toString方法，默认返回日志内容
    @Override
    public String toString() {
        return getLogMessageContent();
    }

    // 应用日志处理器
    public abstract void applyLogger(CacheCreatorProvider appInfoConfig);

    // 获取日志内容
    public abstract String getLogMessageContent();
}
