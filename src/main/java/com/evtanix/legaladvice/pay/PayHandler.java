/*
 * Delivers the Alipay SDK outcome on the main thread. PayHelper posts a message whose obj is the
 * SDK result map, and this handler turns resultStatus into a PayResult. It then notifies the
 * callback stored in PayManager's shared static slot and clears it.
 */
package com.evtanix.legaladvice.pay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

class PayHandler extends Handler {

    PayHandler() {
        // Binding to the main looper makes handleMessage, and so the callback, run on the UI
        // thread, even though the SDK call ran on a background thread.
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        PayResult result;
        if (msg == null) {
            return;
        }

        // what == 1 carries the result map of the Alipay SDK
        if (msg.what == 1) {
            Map<String, String> resultMap = (Map<String, String>) msg.obj;
            AliPayResult payResult = new AliPayResult(resultMap);
            String resultStatus = payResult.getResultStatus();
            Log.d("PayHandler", "handleMessage: alipay=>" + payResult.toString());
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                if (PayManager.getCallback() != null) {
                    result = new PayResult(1, 204);
                    PayManager.getCallback().onPayResult(result);
                    // Clearing the slot means a later message finds no callback and is ignored, so
                    // each registered callback is told at most once.
                    PayManager.setCallback(null);
                }
            } else {
                if (PayManager.getCallback() != null) {
                    // FAIL，支付失败
                    result = new PayResult(1, 203);
                    PayManager.getCallback().onPayResult(result);
                    PayManager.setCallback(null);
                }
            }
        }
    }
}
