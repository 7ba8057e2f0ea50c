/*
 * Singleton zero-argument function that always returns true; QueryEnvironment uses it as the
 * default onStart hook.
 */
package app.discovery.query;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

final class AlwaysTrueStart
extends Lambda<Boolean>
implements Function0<Boolean> {
    public static final AlwaysTrueStart INSTANCE = new AlwaysTrueStart();

    AlwaysTrueStart() {
        super(0);
    }

    @Override
    public final Boolean invoke() {
        return Boolean.TRUE;
    }
}
