/*
 * Zero-argument function that ErrorViews.createView attaches to status 0x11 data; invoking it runs
 * the stored callback if one is given, otherwise does nothing, and returns Unit.
 */
package com.evtanix.legaladvice.widget.error;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NoSearchAction extends Lambda<Unit> implements Function0<Unit> {
    final Function0<Unit> callback;

    public final void execute() {
        Function0<Unit> action = this.callback;
        if (action != null) {
            action.invoke();
        }

    }

    public Unit invoke() {
        this.execute();
        return Unit.INSTANCE;
    }

    NoSearchAction(Function0<Unit> callback) {
        super(0);
        this.callback = callback;
    }
}
