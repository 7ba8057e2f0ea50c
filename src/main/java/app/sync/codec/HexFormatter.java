package app.sync.codec;

import f.e0.c.l;
import f.e0.d.n;
import f.e0.d.o;

import java.util.Arrays;

/**
 * Per-byte formatter used by formatAddresses to join an address into hex.
 */
final class HexFormatter extends o implements l {
    public static final HexFormatter INSTANCE = new HexFormatter();

    HexFormatter() {
        super(1);
    }

    public final CharSequence invoke(byte b) {
        // Masking with 255 keeps negative bytes from printing as ffffff..; -1 gives "ff".
        String format = String.format("%02x", Arrays.copyOf(new Object[]{Integer.valueOf(b & 255)}, 1));
        n.e(format, "java.lang.String.format(this, *args)");
        return format;
    }

    @Override
    public Object invoke(Object value) {
        return invoke(((Number) value).byteValue());
    }
}
