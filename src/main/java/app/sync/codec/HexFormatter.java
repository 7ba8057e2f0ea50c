/*
 * Formats a single byte as two lowercase hex digits, through a one-argument function object shared
 * as INSTANCE.
 */
package app.sync.codec;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class HexFormatter extends Lambda implements Function1 {
    public static final HexFormatter INSTANCE = new HexFormatter();

    HexFormatter() {
        super(1);
    }

    public final CharSequence invoke(byte b) {
        // Masking with 255 reads the byte as unsigned, so byte -1 becomes 255 and prints "ff", and
        // %02x pads 10 to "0a".
        String format = String.format("%02x", Integer.valueOf(b & 255));
        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(this, *args)");
        return format;
    }

    @Override
    public Object invoke(Object value) {
        return invoke(((Number) value).byteValue());
    }
}
