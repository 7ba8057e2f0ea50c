/*
 * Button action for statuses that ErrorViews.createView does not recognize. When a callback was
 * given, execute runs it and returns. Otherwise it finishes the stored context if that context is
 * an Activity, and does nothing for any other context. invoke adapts execute to Kotlin's
 * Function0.
 */
package com.evtanix.legaladvice.widget.error;

import android.app.Activity;
import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class FinishOnErrorAction extends Lambda<Unit> implements Function0<Unit> {
    final Function0<Unit> callback;

    final Context context;

    // Runs the callback; without one, finishes the hosting activity
    public final void execute() {
        Unit result;
        Activity activity;
        findActivity:
        {
            Function0<Unit> action = this.callback;
            if (action != null) {
                action.invoke();
                result = Unit.INSTANCE;
            } else {
                result = null;
            }

            // result is null only when no callback exists, so the labeled break skips the return
            // and falls through to the finish step.
            if (result == null) {
                Context hostContext = this.context;
                // Example: an application context is not an Activity, so activity stays null and
                // nothing is finished.
                if (hostContext instanceof Activity) {
                    activity = (Activity) hostContext;
                    break findActivity;
                }

                activity = null;
                break findActivity;
            }
            return;
        }

        if (activity != null) {
            Activity it = activity;
            it.finish();
        }

    }

    public Unit invoke() {
        this.execute();
        return Unit.INSTANCE;
    }

    FinishOnErrorAction(Function0<Unit> callback, Context context) {
        super(0);
        this.callback = callback;
        this.context = context;
    }
}
