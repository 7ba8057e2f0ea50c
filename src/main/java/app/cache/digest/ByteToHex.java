/*
 * Formats one byte as two lowercase hex digits, and is used as the per-element transform that
 * DomainHasher passes to joinToString.
 */
package app.cache.digest;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ByteToHex extends Lambda implements Function1 {
    public static final ByteToHex INSTANCE = new ByteToHex();

    ByteToHex() {
        super(1);
    }

    public final CharSequence toHex(byte value) {
        // Masking with 0xff turns negative bytes into 0..255, so -1 becomes "ff" and not a
        // sign-extended "ffffffff".
        int unsignedValue = value & 0xff;

        String hex = String.format("%02x", unsignedValue);
        Intrinsics.checkExpressionValueIsNotNull(hex, "java.lang.String.format(this, *args)");

        return hex;
    }

    @Override
    public Object invoke(Object value) {
        return toHex(((Number) value).byteValue());
    }
}
