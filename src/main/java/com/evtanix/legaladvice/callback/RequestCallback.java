/*
 * Request lifecycle contract: onStart, then either onSuccess with the raw reply and a parsed
 * object, or onFailure.
 */
package com.evtanix.legaladvice.callback;

import org.json.JSONObject;

public interface RequestCallback {

    void onStart();

    void onSuccess(String response, JSONObject data);

    void onFailure(int statusCode, String message);

}
