/*
 * Adapts an OkHttp call into a no-argument Kotlin function that cancels the call when invoked, so
 * a cancellation queue can hold it.
 */
package com.evtanix.dns.impl.data.discovery;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

import okhttp3.Call;

final class CallCanceller extends Lambda<Unit> implements Function0<Unit> {
  final Call call;

  public final void cancelCall() {
    this.call.cancel();
  }

  @Override
  public Unit invoke() {
    cancelCall();
    return Unit.INSTANCE;
  }

  CallCanceller(Call call) {
    super(0);
    this.call = call;
  }
}
