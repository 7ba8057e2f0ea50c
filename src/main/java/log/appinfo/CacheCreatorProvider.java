package log.appinfo;

import log.cache.FileLogCacheCreator;

// 缓存创建器提供接口
public interface CacheCreatorProvider {
    /**
     * 获取日志缓存创建器
     *
     * @return FileLogCacheCreator 缓存创建器
     */
    FileLogCacheCreator getCacheCreator();
}
