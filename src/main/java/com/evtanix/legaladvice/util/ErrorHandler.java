package com.evtanix.legaladvice.util;

import com.evtanix.legaladvice.http.HttpErrorHandler;
import com.evtanix.legaladvice.log.RouterLogger;

/**
 * The app's handler of failed requests (network errors and HTTP error statuses without a JSON
 * body): each one is written to the app log; the request's own callback tells the user.
 */
public final class ErrorHandler implements HttpErrorHandler {

    public static final ErrorHandler INSTANCE = new ErrorHandler();

    private ErrorHandler() {
    }

    @Override
    public void onHttpError(String url, int code, String message, Throwable throwable) {
        String text = "request failed: " + url + " code=" + code + " " + message;
        if (throwable != null) {
            RouterLogger.getInstance().logException("HttpError", text, throwable);
        } else {
            RouterLogger.getInstance().error("HttpError", text);
        }
    }
}
