package cn.com.chinatelecom.account.lib.app.a;

import android.util.Base64;

/** Base64 text for keys and RSA blocks. */
public final class ByteStringCodec {

    private ByteStringCodec() {
    }

    public static byte[] toBytes(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }

    public static String toText(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
