/*
 * Receives the outcome of each presence POST and only logs it. The monitor has already changed its
 * status before the request runs, so a failed send is not reported back or retried.
 */
package d.g.a.a.online.request;

import monitor.util.MonitorLog;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

public final class RequestCallback implements Callback {
    RequestCallback() {
    }

    @Override
    public void onFailure(@NotNull Call call, @NotNull IOException error) {
        Intrinsics.checkParameterIsNotNull(call, "call");
        Intrinsics.checkParameterIsNotNull(error, "error");
        // Failure covers transport errors only. HTTP error statuses arrive in onResponse instead.
        MonitorLog.logError("Monitor.OnlineNumber", "sendRequest onFailure: " + error.getMessage());
    }

    @Override
    public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
        Intrinsics.checkParameterIsNotNull(call, "call");
        Intrinsics.checkParameterIsNotNull(response, "response");
        ResponseBody body = response.body();
        // string() reads the whole body and closes it. A missing body logs "null".
        MonitorLog.logDebug("Monitor.OnlineNumber", "sendRequest onResponse: " + (body != null ? body.string() : null));
    }
}
