/*
 * Implements the XXTEA block cipher over 32-bit words. The text methods convert key and data
 * through BytesConverter; the byte methods pack bytes into little-endian ints with toIntArray, run
 * encryptInts or decryptInts in place, and unpack with toByteArray. Encryption appends a word
 * holding the original byte length so decryption can trim the padding, and decryption returns null
 * when that stored length does not fit.
 */
package cn.com.chinatelecom.account.lib.app.a;

public class XxteaCipher {
    /**
     * Returns null if any argument is null; plaintext bytes use the given charset, while the key
     * is decoded to raw bytes and the ciphertext encoded with BytesConverter.
     */
    public static String encryptXxteaText(String data, String charset, String key) throws Exception {
        if (data == null || charset == null || key == null) {
            return null;
        }

        byte[] xxteaKey = BytesConverter.decode(key);
        byte[] values = data.getBytes(charset);
        byte[] xxteaValues = encryptBytes(values, xxteaKey);
        return BytesConverter.encode(xxteaValues);
    }

    /**
     * If decryptBytes returns null, e.g. for a wrong key giving an impossible length word, new
     * String throws, so callers see an exception rather than null.
     */
    public static String decryptXxteaText(String data, String charset, String key) throws Exception {
        if (data == null || charset == null || key == null) {
            return null;
        }

        byte[] xxteaKey = BytesConverter.decode(key);
        byte[] values = BytesConverter.decode(data);
        byte[] xxteaValues = decryptBytes(values, xxteaKey);
        return new String(xxteaValues, charset);
    }

    private static final int DELTA = 0x9e3779b9;

    public static byte[] encryptBytes(byte[] values, byte[] key) {
        if (values == null || values.length == 0) {
            return null;
        }
        if (key == null) {
            return null;
        }

        // Packing adds the length word and unpacking keeps every byte, so ciphertext is whole
        // ints: 5 bytes become 2 data ints plus 1 length int, 12 bytes out.
        return toByteArray(encryptInts(toIntArray(values, true), toIntArray(key, false)), false);
    }

    public static byte[] decryptBytes(byte[] values, byte[] key) {
        if (values == null || values.length == 0) {
            return null;
        }
        if (key == null) {
            return null;
        }

        // The flags are reversed: no length word is added to the ciphertext, and the last
        // decrypted int trims the output.
        return toByteArray(decryptInts(toIntArray(values, false), toIntArray(key, false)), true);
    }

    private static int[] encryptInts(int[] values, int[] key) {
        int n = values.length - 1;
        if (n < 1) {
            return values;
        }

        // Keys shorter than 16 bytes are padded with zero words; since the index p & 3 ^ e is
        // always 0 to 3, words past the fourth are never read.
        if (key.length < 4) {
            int[] tmpKey = new int[4];
            System.arraycopy(key, 0, tmpKey, 0, key.length);
            key = tmpKey;
        }

        int z = values[n], y = values[0], sum = 0, e;
        // Fewer rounds for longer blocks: 3 words (n = 2) give 6 + 52/3 = 23 rounds, 2 words give
        // 32, 14 words give 9.
        int q = 6 + 52 / (n + 1);

        while (q-- > 0) {
            // sum wraps in 32-bit ints, and e picks which key words are mixed in this round.
            sum = sum + DELTA;
            e = sum >>> 2 & 3;
            for (int p = 0; p < n; p++) {
                y = values[p + 1];
                z = values[p] = values[p] + ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (key[p & 3 ^ e] ^ z));
            }
            y = values[0];
            // The last word is mixed with the freshly updated values[0] as y, so each round chains
            // around the whole block.
            z = values[n] = values[n] + ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (key[n & 3 ^ e] ^ z));
        }

        return values;
    }

    private static int[] decryptInts(int[] values, int[] key) {
        int n = values.length - 1;
        if (n < 1) {
            return values;
        }

        if (key.length < 4) {
            int[] tmpKey = new int[4];
            System.arraycopy(key, 0, tmpKey, 0, key.length);
            key = tmpKey;
        }

        int z = values[n], y = values[0], sum, e;
        int q = 6 + 52 / (n + 1);
        // Starts from the sum encryption reached after q rounds and subtracts DELTA each round;
        // since int overflow wraps both ways, sum is exactly 0 after q rounds, undoing them in
        // reverse.
        sum = q * DELTA;

        while (sum != 0) {
            e = sum >>> 2 & 3;
            // Words are undone from last to first, the inverse of the forward pass in encryptInts.
            for (int p = n; p > 0; p--) {
                z = values[p - 1];
                y = values[p] = values[p] - ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (key[p & 3 ^ e] ^ z));
            }

            z = values[n];
            y = values[0] = values[0] - ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (key[0 & 3 ^ e] ^ z));

            sum -= DELTA;
        }

        return values;
    }

    private static int[] toIntArray(byte[] bytes, boolean fixDouble) {
        // Rounds the byte count up to whole ints: 5 bytes give 2.
        int mult = ((bytes.length & 3) == 0) ? (bytes.length >>> 2) : ((bytes.length >>> 2) + 1);

        int[] intArray;
        if (fixDouble) {
            intArray = new int[mult + 1];
            // The extra int stores the original byte length for toByteArray to trim with.
            intArray[mult] = bytes.length;
        } else {
            intArray = new int[mult];
        }

        int i = 0;
        for (byte b : bytes) {
            // Byte i goes into int i/4 at bit offset 8 * (i % 4), little-endian: bytes 01 02 03 04
            // give 0x04030201.
            intArray[i >>> 2] |= (b & 255) << ((i++ & 3) << 3);
        }

        return intArray;
    }

    private static byte[] toByteArray(int[] values, boolean fixDouble) {
        int n = values.length << 2;

        if (fixDouble) {
            int m = values[values.length - 1];
            // The stored length must be between 1 and the total byte count; anything else gives
            // null.
            if (m <= n && m > 0) {
                n = m;
            } else {
                return null;
            }
        }

        byte[] buffer = new byte[n];
        for (int i = 0; i < n; i++) {
            // Reads bytes back little-endian and stops at n, dropping padding and the length word
            // when trimming.
            buffer[i] = (byte) ((values[i >>> 2] >>> ((i & 3) << 3)) & 255);
        }
        return buffer;
    }
}
