// Stand-in for the Alipay payment SDK (com.alipay.sdk.app.PayTask). Billing is a service that is
// not reached from here: every payment ends unpaid, reported as Alipay's "order failed" status.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** Alipay's result status for a payment that did not go through. */
    private static final String STATUS_FAILED = "4000";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Runs the payment for the signed order string; always answers unpaid. The map holds
     * resultStatus, result and memo, as the app reads them.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", STATUS_FAILED);
        result.put("result", "");
        result.put("memo", "payment service not available");
        return result;
    }
}
