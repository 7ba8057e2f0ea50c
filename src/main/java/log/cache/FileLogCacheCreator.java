package log.cache;

import java.io.File;

/**
 * 日志缓存文件创建器接口
 * <p>
 * 用于创建{@link FileLogCache}对象，主要负责根据文件创建相应的日志缓存。
 */
public interface FileLogCacheCreator {

    /**
     * 创建一个{@link FileLogCache}对象
     *
     * @param file 用于创建缓存的文件
     * @return 创建的{@link FileLogCache}实例
     */
    FileLogCache create(File file);
}
