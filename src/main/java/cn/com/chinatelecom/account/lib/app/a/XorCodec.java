/*
 * XORs a byte array against a fixed key and returns the bytes as a string in the platform default
 * charset.
 */
package cn.com.chinatelecom.account.lib.app.a;

import java.nio.charset.Charset;

public class XorCodec {
    private static final String tag = "k";
    private static final Charset charset = Charset.forName("UTF-8");
    private static byte[] key = "D@^12S".getBytes(charset);

    public static String xorDecode(byte[] data) {
        try {
            // Each output byte is the input byte XORed with every key byte in turn, which equals
            // XOR with one combined byte, so applying the loop again restores the input bytes; a
            // null data array throws inside the try and yields "".
            byte[] twoDArray = new byte[data.length];
            int i, m;
            int kl = key.length;
            for (i = 0, m = data.length; i < m; i++) {
                twoDArray[i] = data[i];
                for (int s = 0; s < kl; s++) {
                    twoDArray[i] ^= key[s];
                }
            }
            return new String(twoDArray);
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }
}
