/*
 * Turns a camera auto-focus result into one delayed Handler message. setCallback arms a handler
 * and message id, and onAutoFocus posts that id with the Boolean success 1500 ms later, then
 * disarms, so each arming yields at most one message.
 */
package com.evtanix.legaladvice.scan.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import com.evtanix.legaladvice.log.RouterLogger;

final class AutoFocusHandler implements Camera.AutoFocusCallback {

    private static final String TAG = AutoFocusHandler.class.getSimpleName();

    private Handler handler;
    private int messageId;

    void setCallback(Handler handler, int message) {
        this.handler = handler;
        this.messageId = message;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // After a successful focus the pending focus is cancelled; an exception from that is only
        // logged.
        if (success) {
            try {
                camera.cancelAutoFocus();
            } catch (Exception e) {
                RouterLogger.getInstance().logException(TAG, "onAutoFocus Exception", e);
            }
        }
        if (handler != null) {
            Message message = handler.obtainMessage(messageId, success);
            handler.sendMessageDelayed(message, 1500L);
            // Dropping the handler means further callbacks post nothing until setCallback is
            // called again.
            handler = null;
        } else {
            RouterLogger.getInstance().debug(TAG, "Got auto-focus callback, but no handler for it");
        }
    }
}
