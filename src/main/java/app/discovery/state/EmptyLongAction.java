/*
 * No-op listener for a long value, used as the default sequence listener. invoke unboxes the
 * Number argument, calls the empty accept and returns Unit.
 */
package app.discovery.state;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class EmptyLongAction extends Lambda implements Function1 {
    public static final EmptyLongAction INSTANCE = new EmptyLongAction();

    @Override
    public Object invoke(Object value) {
        accept(((Number) value).longValue()); return Unit.INSTANCE;
    }

    EmptyLongAction() {
        super(1);
    }

    public final void accept(long ignored) {
    }
}
