package monitor.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Whole-file text reads and writes of the monitor's own files.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * The file's text in UTF-8, or null when it is missing or unreadable.
     */
    public static String readFile(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            MonitorLog.logException("Monitor.File", e, e.getMessage());
            return null;
        }
    }

    /**
     * Replaces the file's content, creating missing parent folders; false on failure.
     */
    public static boolean writeFile(File file, String content) {
        if (file == null || content == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            MonitorLog.logException("Monitor.File", e, e.getMessage());
            return false;
        }
    }
}
