/*
 * Hashes a string's UTF-8 bytes with SHA-256 and returns the 32-byte digest as 64 lowercase hex
 * characters.
 */
package app.cache.digest;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class DomainHasher {
    public static final String sha256Hex(String value) throws NoSuchAlgorithmException {
        Intrinsics.checkParameterIsNotNull(value, "value");

        byte[] bytes = value.getBytes(Charsets.UTF_8);
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(bytes);

        // The empty separator, prefix and postfix with limit -1 join every byte's two-digit hex
        // form directly, with no truncation.
        return ArraysKt.joinToString(
                digest,
                "",
                "",
                "",
                -1,
                "...",
                ByteToHex.INSTANCE
        );
    }
}
