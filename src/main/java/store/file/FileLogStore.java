/*
 * A file-backed log cache that turns each stored JSON line back into a message through
 * LogMessage.fromJson, which yields null for unparseable text.
 */
package store.file;

import log.cache.FileLogCache;
import log.cache.LogMessage;

import java.io.File;

/**
 * @desc 文件存储
 */
public class FileLogStore extends FileLogCache {

    /**
     * @desc 构造方法
     * @param file 日志文件
     */
    public FileLogStore(File file) {
        super(file);
    }

    @Override
    protected LogMessage parseLog(String json) {
        return message.LogMessage.fromJson(json);
    }
}
