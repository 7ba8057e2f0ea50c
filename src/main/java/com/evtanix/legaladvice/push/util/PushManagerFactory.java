/*
 * A zero-argument Kotlin function object whose invoke builds a new PushManager; PushManager's lazy
 * holder calls it on first access.
 */
package com.evtanix.legaladvice.push.util;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Creates the lazily initialized PushManager singleton.
final class PushManagerFactory extends Lambda<PushManager> implements Function0<PushManager> {
    public static final PushManagerFactory INSTANCE = new PushManagerFactory();

    PushManagerFactory() {
        // super(0) gives the Lambda an arity of zero, matching Function0.
        super(0);
    }

    @Override
    public final PushManager invoke() {
        return new PushManager();
    }
}
