/*
 * Singleton no-op function returning Unit; ActionQueue's default constructor installs it as the
 * completion callback when mask bit 2 is set.
 */
package app.discovery.query;

import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

final class EmptyCleanupAction
extends Lambda
implements Function0 {
    public static final EmptyCleanupAction INSTANCE = new EmptyCleanupAction();

    EmptyCleanupAction() {
        super(0);
    }

    public final void run() {
    }

    @Override
    public Object invoke() {
        this.run();
        return Unit.INSTANCE;
    }
}
