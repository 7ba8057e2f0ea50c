package monitor.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * Compresses upload bodies before they are encrypted.
 */
public final class CompressUtils {

    private CompressUtils() {
    }

    /**
     * GZIP of the bytes; null when there is nothing to compress or compressing fails.
     */
    public static byte[] zip(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(data);
        } catch (IOException e) {
            MonitorLog.logException("Monitor.Compress", e, e.getMessage());
            return null;
        }
        return out.toByteArray();
    }
}
