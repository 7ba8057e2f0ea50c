/*
 * Treats a long as an unsigned 64-bit value for comparing, printing and parsing.
 */
package app.discovery.query;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.math.BigInteger;

public final class Uint64Codec {
  public static final Uint64Codec INSTANCE = new Uint64Codec();
  private static final BigInteger MODULUS = BigInteger.ONE.shiftLeft(64);

  private Uint64Codec() {
  }

  public final int compareUnsigned(long left, long right) {
    // Flipping the sign bit maps unsigned order onto signed order, so -1, meaning 2^64 - 1, ends
    // up above 1.
    long leftFlipped = left ^ Long.MIN_VALUE;
    long rightFlipped = right ^ Long.MIN_VALUE;
    return Intrinsics.compare(leftFlipped, rightFlipped);
  }

  public final String toUnsignedString(long value) {
    if (value >= 0) {
      return String.valueOf(value);
    }
    // Negative longs get 2^64 added, so -1 prints as 18446744073709551615.
    return BigInteger.valueOf(value).add(MODULUS).toString();
  }

  public final long parseUnsigned(String value) {
    Intrinsics.checkNotNullParameter(value, "value");
    BigInteger number = new BigInteger(value);
    // A minus sign, even in '-0', or more than 64 bits is rejected. longValue keeps the low 64
    // bits, so '18446744073709551615' returns -1.
    if (StringsKt.startsWith(value, '-', false) || number.signum() < 0 || number.bitLength() > 64) {
      throw new NumberFormatException("Value is outside uint64 range");
    }
    return number.longValue();
  }
}
