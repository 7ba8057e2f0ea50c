package app.shared.network.core.encoding;

import java.util.Base64;

/**
 * Standard Base64 (RFC 4648, with padding) for keys and payloads.
 */
public final class Base64Decoder {
    public static final Base64Decoder instance = new Base64Decoder();

    private Base64Decoder() {
    }

    /** Throws IllegalArgumentException for text that is not Base64. */
    public static byte[] decode(String text) {
        return Base64.getDecoder().decode(text.trim());
    }

    public static String encode(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }
}
