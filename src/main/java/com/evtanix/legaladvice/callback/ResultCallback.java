package com.evtanix.legaladvice.callback;

import org.json.JSONObject;

/**
 * Callback with start, success and error steps. The error step carries the status code, the
 * server's message and the raw reply text (empty when no reply arrived).
 */
public interface ResultCallback {

    void onStart();

    void onSuccess(String information, JSONObject information_obj);

    void onError(int code, String message, String result);

}
