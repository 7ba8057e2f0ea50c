/*
 * Zero-argument function used by ErrorViews.createView for the status 0x12 retry button; invoking
 * it runs the stored callback if one is given, otherwise does nothing, and returns Unit.
 */
package com.evtanix.legaladvice.widget.error;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NoMessageRetryAction extends Lambda<Unit> implements Function0<Unit> {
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

    NoMessageRetryAction(Function0<Unit> callback) {
        super(0);
        this.callback = callback;
    }

}
