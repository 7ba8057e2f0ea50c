/*
 * Single-method listener that receives the outcome of a payment attempt.
 */
package com.evtanix.legaladvice.pay;

public interface PayCallback {
    void onPayResult(PayResult payResult);
}
