package log.exception;

/**
 * 日志缓存异常
 */
public class LogCacheException extends RuntimeException {

    /**
     * 构造函数
     *
     * @param message 异常信息
     * @param cause   异常原因
     */
    public LogCacheException(String message, Throwable cause) {
        // Keeps the cause chained for the stack trace.
        super(message, cause);
    }
}
