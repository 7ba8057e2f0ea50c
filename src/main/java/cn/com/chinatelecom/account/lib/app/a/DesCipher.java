package cn.com.chinatelecom.account.lib.app.a;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** DESede (ECB, PKCS5) for replies whose encryptMode says so; the key is the app secret's MD5 stretched to 24 bytes. */
public final class DesCipher {

    private DesCipher() {
    }

    public static String decrypt(String hexData, String key) throws Exception {
        byte[] md5 = BytesConverter.normalize(key);
        byte[] k = new byte[24];
        System.arraycopy(md5, 0, k, 0, 16);
        System.arraycopy(md5, 0, k, 16, 8);
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "DESede"));
        return new String(cipher.doFinal(BytesConverter.decode(hexData)), StandardCharsets.UTF_8);
    }
}
