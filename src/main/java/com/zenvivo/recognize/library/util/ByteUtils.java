package com.zenvivo.recognize.library.util;

import java.io.ByteArrayOutputStream;

/**
 * Byte conversions of the session protocol (ints big-endian) and of 16-bit little-endian PCM audio.
 */
public final class ByteUtils {

    private ByteUtils() {
    }

    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    public static int bytesToInt(byte[] bytes, int offset) {
        return ((bytes[offset] & 0xff) << 24) | ((bytes[offset + 1] & 0xff) << 16)
                | ((bytes[offset + 2] & 0xff) << 8) | (bytes[offset + 3] & 0xff);
    }

    /** The arrays one after the other; null arrays are skipped. */
    public static byte[] concat(byte[][] arrays) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] array : arrays) {
            if (array != null) {
                out.write(array, 0, array.length);
            }
        }
        return out.toByteArray();
    }

    public static short[] toShortArray(byte[] audio) {
        short[] samples = new short[audio.length / 2];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (short) ((audio[2 * i] & 0xff) | (audio[2 * i + 1] << 8));
        }
        return samples;
    }
}
