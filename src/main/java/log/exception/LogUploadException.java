package log.exception;

/**
 * 日志上传异常类，继承自RuntimeException。
 */
public class LogUploadException extends RuntimeException {


    /**
     * 构造函数，接受异常信息和异常原因
     *
     * @param message 异常消息
     * @param cause   异常原因
     */
    public LogUploadException(String message, Throwable cause) {
        // Passes the cause on so the stack trace keeps the original failure.
        super(message, cause);  // 调用父类构造函数
    }
}
