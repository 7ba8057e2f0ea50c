/*
 * Prunes a cache directory by age or count and uploads filtered files.
 */
package app.upload.cache;

import java.io.FileFilter;

public interface LogCacheUploader {
    void cleanExpired();

    void uploadFiltered(FileFilter fileFilter);

    void cleanOverflow();
}
