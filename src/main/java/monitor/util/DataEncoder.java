package monitor.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digest helpers: md5 gives the lower-case hex MD5 of a text, encode the same for an id seed.
 */
public final class DataEncoder {

    private DataEncoder() {
    }

    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            MonitorLog.logException("Monitor.Encoder", e, e.getMessage());
            return "";
        }
    }

    public static String encode(String text) {
        return md5(text);
    }
}
