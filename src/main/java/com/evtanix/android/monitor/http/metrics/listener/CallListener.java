/*
 * Callbacks for an OkHttp call: the byte count written for the request body, and the received
 * response.
 */
package com.evtanix.android.monitor.http.metrics.listener;

import okhttp3.Call;
import okhttp3.Response;

public interface CallListener {

    void onRequestBodyWritten(Call call,long bytesWritten);

    void onResponseReceived(Call call, Response response);
}
