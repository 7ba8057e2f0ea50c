/*
 * Creates a FileLogStore over the given file, so cache code can get file stores without depending
 * on the concrete message type.
 */
package store.file.factory;

import log.cache.FileLogCache;
import log.cache.FileLogCacheCreator;
import store.file.FileLogStore;

import java.io.File;

/**
 * <pre>
 *     desc   : 文件存储生成工厂类
 * </pre>
 */
public class FileLogStoreFactory implements FileLogCacheCreator{

    @Override
    public FileLogCache create(File f) {
        return new FileLogStore(f);
    }
}
