/*
 * Reduces every request outcome to either onDataSuccess or onError. Transport failures, and
 * responses with no parsed JSON, become errors with code -1. A JSON response succeeds only when
 * its status_code is 0. Any other code is logged when it is 401, passed to a registered
 * HeaderProvider, and then reported with its body.
 */
package com.evtanix.legaladvice.http.callback;

import androidx.annotation.Nullable;

import com.evtanix.legaladvice.core.callback.ResultCallback;
import com.evtanix.legaladvice.http.HttpService.HttpResponse;
import com.evtanix.legaladvice.log.RouterLogger;
import com.evtanix.legaladvice.net.header.HeaderProvider;
import com.evtanix.legaladvice.service.ServiceLocator;

import org.json.JSONObject;

public abstract class HttpCallback implements ResultCallback<HttpResponse> {

	@Override
	public final void onFailure(int code, @Nullable String msg, @Nullable Throwable throwable) {
		// Transport failures carry no response body, so an empty string stands in for the data
		// argument, and the throwable is not passed on.
		onError(code, msg, "");
	}

	@Override
	public final void onSuccess(HttpResponse data) {
		if (data != null && data.json != null) {
			// A response without status_code reads as -1, so it is treated as an error rather than
			// a success.
			int status_code = data.json.optInt("status_code", -1);
			if (status_code == 0) {
				onDataSuccess(data.body, data.json);
			} else {
				if (status_code == 401) {
					RouterLogger.getInstance().info("HttpLogger", "401, url=" + data.baseUrl + data.path);
				}
				String msg = data.json.optString("status_msg");
				// The HeaderProvider sees the error code before the subclass does, and its lookup
				// may return null when none is registered.
				HeaderProvider headerProvider = ServiceLocator.getInstance().getService(HeaderProvider.class);
				if (headerProvider != null) {
					headerProvider.interceptError(status_code, msg);
				}
				onError(status_code, msg, data.body);
			}
		} else {
			onError(-1, "", data != null ? data.body : "");
		}
	}

	public abstract void onError(int code, @Nullable String detail, @Nullable String data);

	public abstract void onDataSuccess(String data, JSONObject json);

	@Override
	public final void onStart() {
		beforeStart();
	}

	public abstract void beforeStart();

}
