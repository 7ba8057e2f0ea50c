package app.discovery.query;

import f.e0.c.a;

/**
 * Default onStart callback: always allows the query to start.
 */
final class AlwaysTrueStart
extends f.e0.d.o<Boolean>
implements a<Boolean> {
    public static final AlwaysTrueStart INSTANCE = new AlwaysTrueStart();

    AlwaysTrueStart() {
        super(0);
    }

    @Override
    public final Boolean invoke() {
        return Boolean.TRUE;
    }
}
