package cn.com.chinatelecom.account.lib.app.a;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** The request signature: HMAC-SHA1 of the signed text with the app secret, as upper-case hex. */
public final class SignUtils {

    private SignUtils() {
    }

    public static byte[] sign(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String hash(byte[] bytes) {
        return BytesConverter.encode(bytes).toUpperCase();
    }
}
