package app.discovery.query;

import f.e0.c.a;

/**
 * Shared no-op used as the default cleanup callback for ActionQueue.
 */
final class EmptyCleanupAction
extends f.e0.d.o
implements a {
    public static final EmptyCleanupAction INSTANCE = new EmptyCleanupAction();

    EmptyCleanupAction() {
        super(0);
    }

    public final void run() {
    }

    @Override
    public Object invoke() {
        this.run();
        return f.w.a;
    }
}
