package monitor.util.crypto;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

import monitor.util.MonitorLog;

/**
 * RSA encryption with a Base64 X.509 public key; the result is Base64 without line breaks.
 */
public final class RsaUtils {

    private RsaUtils() {
    }

    /**
     * Null when data or key is missing or the cipher fails.
     */
    public static String encrypt(byte[] data, String publicKey, String transformation) {
        if (data == null || publicKey == null || publicKey.length() == 0) {
            return null;
        }
        try {
            byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = getCipher(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
        } catch (Exception e) {
            MonitorLog.logException("Monitor.Rsa", e, e.getMessage());
            return null;
        }
    }

    /**
     * Android names the single-block mode "None"; providers that only know "ECB" get that name.
     */
    private static Cipher getCipher(String transformation) throws NoSuchAlgorithmException, NoSuchPaddingException {
        try {
            return Cipher.getInstance(transformation);
        } catch (NoSuchAlgorithmException e) {
            if (transformation.startsWith("RSA/None/")) {
                return Cipher.getInstance("RSA/ECB/" + transformation.substring("RSA/None/".length()));
            }
            throw e;
        }
    }
}
