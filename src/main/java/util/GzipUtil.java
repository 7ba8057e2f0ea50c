/*
 * Gzip-compresses a byte array entirely in memory and returns the compressed bytes, or null if any
 * exception occurs.
 */
package util;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * <pre>
 *     desc   : gzip 压缩，失败时返回 null
 * </pre>
 */
public class GzipUtil {
    public static byte[] compress(byte[] data) {

        byte[] output = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(bos);
            gzip.write(data);
            // finish writes the gzip trailer; reading bos before this point would return a
            // truncated stream.
            gzip.finish();
            gzip.close();
            output = bos.toByteArray();
            bos.close();

        } catch (Exception e) {
            e.printStackTrace();

        }
        return output;
    }
}
