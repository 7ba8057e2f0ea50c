package cn.com.chinatelecom.account.lib.app.a;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Hex text for the SDK's binary values (cipher output, keys, server data) and the digests it keys on. */
public final class BytesConverter {

    private BytesConverter() {
    }

    public static String encode(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    public static byte[] decode(String hex) {
        int n = hex.length() / 2;
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    /** The server's hex-encoded data as bytes. */
    public static byte[] toBytes(String hex) {
        return decode(hex);
    }

    /** A 16-byte cipher key from any text key: its MD5. */
    public static byte[] normalize(String key) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
    }

    /** The MD5 of the text, in hex. */
    public static String hash(String input) throws NoSuchAlgorithmException {
        return encode(normalize(input));
    }

    /** The preference key part kept per app id: the id's MD5, or "" when it cannot be made. */
    public static String toPrefKey(String appId) {
        try {
            return hash(appId);
        } catch (Exception e) {
            return "";
        }
    }

    /** A cookie's expires date (RFC 1123), or null when it does not parse. */
    public static Date parseDate(String text) {
        try {
            return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US).parse(text.trim());
        } catch (Exception e) {
            return null;
        }
    }
}
