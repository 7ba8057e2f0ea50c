/*
 * Supplies a fresh random UUID string on each call, as a shared no-argument Kotlin function object
 * that serves as an id generator.
 */
package app.monitor.web;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.UUID;

final class UuidSupplier extends Lambda<String> implements Function0<String> {

    public static final UuidSupplier instance = new UuidSupplier();

    @Override
    public final String invoke() {
        String uuid = UUID.randomUUID().toString();
        return uuid;
    }

    UuidSupplier() {
        super(0);
    }
}
