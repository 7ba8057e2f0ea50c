package log.util;

import logger.Logger;
import logger.LoggerFactory;

// 日志记录器提供类，用于获取日志记录器实例
public class CoreLoggerProvider {
    /**
     * 获取名为 "logger_core" 的日志记录器实例
     *
     * @return Logger 实例
     */
    public static Logger getCoreLogger() {
        // Every call asks the factory by the same name, so callers share one logger name.
        return LoggerFactory.getLogger("logger_core"); // 返回一个名为 "logger_core" 的日志记录器实例
    }
}
