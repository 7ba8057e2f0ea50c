package com.evtanix.legaladvice.http;

/**
 * Told of every request that failed before a usable reply arrived (network error or an HTTP error
 * status without a JSON body), before the request's own callback.
 */
public interface HttpErrorHandler {

    void onHttpError(String url, int code, String message, Throwable throwable);
}
