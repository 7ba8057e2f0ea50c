/*
 * Callback receiving a JSONObject as the result of a request.
 */
package com.evtanix.android.monitor.http;

import org.json.JSONObject;

public interface JsonResultListener {
    void onResult(JSONObject jsonObject);
}
