/*
 * Wraps an OkHttp call in a no-argument Kotlin function so that a query's cancellation hook can
 * cancel that call. Invoking it cancels the call and returns Unit.
 */
package com.evtanix.dns.impl.data.resolver;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import okhttp3.Call;

// Cancels the in-flight call when the query is cancelled.
final class CallCanceller extends Lambda<Unit> implements Function0<Unit> {
    final Call call;

    public final void cancelCall() {
        call.cancel();
    }

    CallCanceller(Call call2) {
        super(0);
        this.call = call2;
    }

    @Override
    public final Unit invoke() {
        cancelCall();
        return Unit.INSTANCE;
    }
}
