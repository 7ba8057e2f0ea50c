package com.evtanix.dns.impl.data.discovery;

import f.e0.c.a;
import f.w;

import okhttp3.Call;

/**
 * Cancellation hook queued on the ActionQueue; invoking it cancels the underlying call.
 */
final class CallCanceller extends f.e0.d.o implements a<w> {
  final Call call;

  public final void cancelCall() {
    this.call.cancel();
  }

  @Override
  public w invoke() {
    cancelCall();
    return w.a;
  }

  CallCanceller(Call call) {
    super(0);
    this.call = call;
  }
}
