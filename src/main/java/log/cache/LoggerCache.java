package log.cache;

import java.util.List;

/**
 * 日志缓存接口，提供日志缓存的基本操作
 * <p>
 * 该接口定义了日志缓存的基本操作，包括添加日志、加载日志、删除缓存等功能
 */
public interface LoggerCache {

    // 删除缓存
    void delete();

    // 返回日志列表
    List<LogMessage> getLogs();

    // 加载日志
    boolean load();

    // 关闭缓存句柄
    void close();

    // 添加日志到缓存
    boolean add(LogMessage message);

    // 返回缓存日志的大小
    int getSize();

    // 返回缓存名称
    String name();
}
