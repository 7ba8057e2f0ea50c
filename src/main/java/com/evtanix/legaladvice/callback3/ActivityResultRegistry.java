/*
 * Contract for routing activity results: callers register one handler against a single request
 * code or several, and that handler receives each matching result.
 */
package com.evtanix.legaladvice.callback3;

import android.app.Activity;
import android.content.Intent;

public interface ActivityResultRegistry {
    void registerCallback(int requestCode, ActivityResultHandler callback);

    void registerCallbacks(Integer[] requestCodes, ActivityResultHandler callback);

    public interface ActivityResultHandler {
        void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    }
}
