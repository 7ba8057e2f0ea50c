package monitor.util.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import monitor.util.MonitorLog;

/**
 * AES encryption of upload bodies. The key text's UTF-8 bytes (16 for AES-128) are the key, and
 * also the IV for the CBC modes; the result is Base64 without line breaks.
 */
public final class AesUtils {

    private AesUtils() {
    }

    /**
     * Null when data or key is missing or the cipher fails.
     */
    public static String encrypt(byte[] data, String key, String transformation) {
        if (data == null || key == null || key.length() == 0) {
            return null;
        }
        try {
            byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance(transformation);
            if (transformation.contains("/CBC/")) {
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(Arrays.copyOf(keyBytes, 16)));
            } else {
                cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            }
            return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
        } catch (Exception e) {
            MonitorLog.logException("Monitor.Aes", e, e.getMessage());
            return null;
        }
    }
}
