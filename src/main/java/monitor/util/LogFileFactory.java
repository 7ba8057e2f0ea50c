package monitor.util;

import java.io.File;

/**
 * Names the next cache file of a log folder "&lt;userMd5&gt;-&lt;time&gt;-&lt;seq&gt;": the part before the first
 * "-" is read back as the user md5 when cached files are uploaded later.
 */
public final class LogFileFactory {

    private static int sequence;

    private LogFileFactory() {
    }

    public static synchronized File nextCacheFile(String dir, String userMd5) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        String md5 = userMd5 == null || userMd5.length() == 0 ? "unknown" : userMd5.replace("-", "");
        File file;
        do {
            file = new File(folder, md5 + "-" + System.currentTimeMillis() + "-" + (sequence++));
        } while (file.exists());
        return file;
    }
}
