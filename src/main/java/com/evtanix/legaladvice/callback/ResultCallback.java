package com.evtanix.legaladvice.callback;

import org.json.JSONObject;

/**
 * Callback with start, success and error steps. The error step carries a mode, a code and a
 * message.
 */
public interface ResultCallback {

    void onStart();

    void onSuccess(String information, JSONObject information_obj);

    void onError(int trigger_mode, String error_code, String error_message);

}
