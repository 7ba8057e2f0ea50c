/*
 * Drives Alipay and WeChat payments from order creation to server confirmation and reports every
 * outcome as a PayResult. Its first value is the channel (1 Alipay, 2 WeChat) and its second is
 * the status (204 paid, 203 failed, 205 processing). requestOrder checks the payment and then asks
 * the server to sign an order, while submitPay posts a ready JSON body; both hand the signed data
 * to doAliPay or doWeChatPay. Those start the SDK through startAliPay or sendWeChatRequest, which
 * store the callback in PayManager's shared slot. On a 204 from the SDK, they query the server for
 * the order's status before answering the caller, with a toast for each outcome.
 */
package com.evtanix.legaladvice.pay;

import android.os.Message;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.evtanix.legaladvice.LegalApplication;
import com.evtanix.legaladvice.callback.DataCallback;
import com.evtanix.legaladvice.callback.LegalApi;
import com.evtanix.legaladvice.content.model.ValueHolder;
import com.evtanix.legaladvice.util2.ToastUtils;
import com.evtanix.legaladvice.logging.Logger;
import com.evtanix.legaladvice.util.ActivityStack;
import com.evtanix.legaladvice.core.thread.ThreadUtils;
import com.evtanix.legaladvice.util.ViewUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class PayHelper {

    public static final PayHelper INSTANCE = new PayHelper();
    private static final PayResult aliPayFailResult = new PayResult(1, 203);
    /**
     * Same values as orderProcessingResult (channel 1, status 205); doAliPay returns this one for
     * a processing order, and handleOrderStatus returns the other.
     */
    private static final PayResult pendingResult = new PayResult(1, 205);
    private static final PayResult wechatFailResult = new PayResult(2, 203);
    private static final PayResult orderProcessingResult = new PayResult(1, 205);

    private PayHelper() {
    }

    public static final PayResult getAliPayFailResult() {
        return aliPayFailResult;
    }

    public static final PayResult getPendingResult() {
        return pendingResult;
    }

    public static final PayResult getWechatFailResult() {
        return wechatFailResult;
    }

    /**
     * Runs on a background thread from startAliPay because payV2 blocks until the Alipay flow
     * ends; true lets the SDK show its loading UI. The result map is posted as what = 1 to a
     * main-looper PayHandler, which notifies and clears PayManager's callback.
     */
    private static void doAliPay(String orderInfo) {
        Map<String, String> result = new PayTask(ActivityStack.getTopActivity()).payV2(orderInfo, true);
        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;
        PayHandler payHandler = new PayHandler();
        payHandler.sendMessage(msg);
    }

    /**
     * Reads out_trade_no from the nested biz_content JSON string so the order can be queried after
     * the SDK reports success. A blank or missing number fails at once with aliPayFailResult, and
     * unparseable biz_content is rethrown as a RuntimeException.
     */
    private final void doAliPay(final JSONObject data, final PayCallback callback) {
        // The holder lets the order number change after declaration while the anonymous callbacks
        // below can still capture it.
        final Ref.ObjectRef<String> orderNo = new Ref.ObjectRef<>();
        orderNo.element = "";
        String bizContent = data.optString("biz_content");
        if (ViewUtils.isValidText(bizContent)) {
            try {
                JSONObject obj = new JSONObject(bizContent);
                orderNo.element = obj.optString("out_trade_no");
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }

        if (StringsKt.isBlank(orderNo.element)) {
            ToastUtils.showToast("订单号出错，请稍后再试!");
            if (callback != null) {
                callback.onPayResult(aliPayFailResult);
            }
        } else {
            this.startAliPay(data, new PayCallback() {
                @Override
                public void onPayResult(PayResult payResult) {
                    Integer payResultCode = payResult.getPayResultCode();
                    // Any status other than 204 (for example 203 from PayHandler or from a failed
                    // start) is passed through unchanged, with no server query.
                    if (payResultCode == null || payResultCode.intValue() != 204) {
                        ToastUtils.showToast("支付失败，请稍后重试！");
                        if (callback != null) {
                            callback.onPayResult(payResult);
                        }

                    } else {
                        // The SDK's success is checked against the server: 1 means paid, 0 means
                        // still processing (reported as pendingResult), and null or any other
                        // value shows an error toast but still passes on the SDK's 204 result.
                        LegalApi.getInstance().queryPayOrder(orderNo.element, new DataCallback<Integer>() {
                            @Override
                            protected void onData(JSONObject data, Integer result) {
                                if (result == null || result.intValue() != 1) {
                                    if (result == null || result.intValue() != 0) {
                                        ToastUtils.showToast("订单处理异常，请联系客服！");
                                        if (callback != null) {
                                            callback.onPayResult(payResult);
                                        }
                                    } else {
                                        ToastUtils.showToast("订单处理中！");
                                        if (callback != null) {
                                            callback.onPayResult(PayHelper.getPendingResult());
                                        }
                                    }
                                } else {
                                    PayHelper.this.handleSuccess();
                                    if (callback != null) {
                                        callback.onPayResult(payResult);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int failCode, String message) {
                                // A failed query still gives the caller the SDK result; see
                                // handleFailure.
                                PayHelper.this.handleFailure(message, payResult, callback);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * WeChat counterpart of doAliPay. The order number comes straight from WechatParam, not from
     * nested JSON, and the server's answer is handled by handleOrderStatus.
     */
    private final void doWeChatPay(final WechatParam payParam, final PayCallback callback) {
        String partnerId = payParam.getPartnerid();
        String prepayId = payParam.getPrepayid();
        String nonceStr = payParam.getNoncestr();
        String timeStamp = payParam.getTimestamp();
        String sign = payParam.getSign();
        this.sendWeChatRequest(partnerId, prepayId, nonceStr, timeStamp, sign, new PayCallback() {
            @Override
            public void onPayResult(PayResult payResult) {
                Integer payResultCode = payResult.getPayResultCode();
                if (payResultCode == null || payResultCode.intValue() != 204) {
                    ToastUtils.showToast("支付失败，请稍后重试！");
                    if (callback != null) {
                        callback.onPayResult(payResult);
                    }

                } else {
                    LegalApi.getInstance().queryPayOrder(payParam.getOut_trade_no(), new DataCallback<Integer>() {
                        @Override
                        protected void onData(JSONObject data, Integer result) {
                            PayHelper.this.handleOrderStatus(result, payResult, callback);
                        }

                        @Override
                        public void onFailure(int failCode, String message) {
                            PayHelper.this.handleFailure(message, payResult, callback);
                        }
                    });
                }
            }
        });
    }

    /**
     * Used when the server fails to sign or create an Alipay order. It shows the server message,
     * or a default when the message is null or blank, and always reports aliPayFailResult.
     */
    private final void handleAliPayFailure(String message, PayCallback callback) {
        String msg = message == null || StringsKt.isBlank(message) ? "支付宝订单失败，请稍后再试!" : message;
        ToastUtils.showToast(msg);
        if (callback != null) {
            callback.onPayResult(aliPayFailResult);
        }
    }

    /**
     * Used when the order query after payment fails. The caller still gets the SDK result it was
     * given, so a 204 from the SDK stays 204 even though the server status is unknown.
     */
    private final void handleFailure(String message, PayResult payResult, PayCallback callback) {
        String msg;
        if (message == null || StringsKt.isBlank(message)) {
            msg = "订单异常，请联系客服！";
        } else {
            msg = message;
        }

        ToastUtils.showToast(msg);
        if (callback != null) {
            callback.onPayResult(payResult);
        }

    }

    /**
     * Maps the server order status. 1 shows success and passes payResult on, and 0 reports
     * orderProcessingResult (205). Null or any other value, for example 2, shows an error toast
     * but still passes payResult on.
     */
    private final void handleOrderStatus(Integer orderStatus, PayResult payResult, PayCallback callback) {
        if (orderStatus != null && orderStatus == 1) {
            this.handleSuccess();
            if (callback != null) {
                callback.onPayResult(payResult);
            }
        } else if (orderStatus != null && orderStatus == 0) {
            ToastUtils.showToast("订单处理中！");
            if (callback != null) {
                callback.onPayResult(orderProcessingResult);
            }
        } else {
            ToastUtils.showToast("订单处理异常，请联系客服！");
            if (callback != null) {
                callback.onPayResult(payResult);
            }
        }

    }

    /**
     * Reached only after the server confirms status 1; after the success toast it logs two
     * ValueHolder events through Logger.
     */
    private final void handleSuccess() {
        ToastUtils.showToast("支付成功！");
        Logger.logEvent(new ValueHolder(3));
        Logger.logEvent(new ValueHolder(4));
    }

    private final void handleWeChatFailure(String message, PayCallback callback) {
        String msg = message == null || StringsKt.isBlank(message) ? "微信订单失败，请稍后再试!" : message;
        ToastUtils.showToast(msg);
        if (callback != null) {
            callback.onPayResult(wechatFailResult);
        }

    }

    /**
     * checkPayment must succeed before any signing request is made. After it, payType 1 signs an
     * Alipay order with code, 2 signs a WeChat order, and any other type does nothing more.
     */
    public final void requestOrder(final int payType, final int paymentId, final String code, final PayCallback callback) {
        final LegalApi api = LegalApi.getInstance();
        api.checkPayment(paymentId, new DataCallback<Object>() {
            @Override
            protected void onData(JSONObject data, Object result) {
                if (payType == 1) {
                    api.signAlipayPayment(paymentId, code, new DataCallback<AliPayParam>() {
                        @Override
                        protected void onData(JSONObject data, AliPayParam result) {
                            JSONObject orderData;
                            // The signed order is read from the raw response's data object rather
                            // than from the parsed AliPayParam; when it is absent, doAliPay is not
                            // called.
                            if (data == null) {
                                orderData = null;
                            } else {
                                orderData = data.optJSONObject("data");
                            }

                            if (orderData != null) {
                                PayHelper.this.doAliPay(orderData, callback);
                            }

                        }

                        @Override
                        public void onFailure(int failCode, String message) {
                            PayHelper.this.handleAliPayFailure(message, callback);
                        }
                    });
                } else if (payType == 2) {
                    IWXAPI wxApi = LegalApplication.Companion.getWxApi();
                    // WeChat signing is requested only when the app-level IWXAPI exists and
                    // reports WeChat as installed; otherwise an error toast is shown.
                    if (wxApi != null && wxApi.isWXAppInstalled()) {
                        api.signWxpayPayment(paymentId, new DataCallback<WechatParam>() {
                            @Override
                            protected void onData(JSONObject data, WechatParam result) {
                                if (result != null) {
                                    PayHelper.this.doWeChatPay(result, callback);
                                }

                            }

                            @Override
                            public void onFailure(int failCode, String message) {
                                PayHelper.this.handleWeChatFailure(message, callback);
                            }
                        });
                    } else {
                        ToastUtils.showErrorToast("未检测到微信客户端，请安装后重试！");
                    }
                }

            }

            @Override
            public void onFailure(int failCode, String message) {
                String msg;
                if (message == null || StringsKt.isBlank(message)) {
                    msg = "生成订单失败，请稍后再试!";
                } else {
                    msg = message;
                }

                ToastUtils.showToast(msg);
                // The failure result matches the channel; for a payType other than 1 or 2, only
                // the toast is shown.
                if (payType == 1) {
                    if (callback != null) {
                        callback.onPayResult(PayHelper.getAliPayFailResult());
                    }
                } else {
                    if (payType != 2) {
                        return;
                    }

                    if (callback != null) {
                        callback.onPayResult(PayHelper.getWechatFailResult());
                    }
                }

            }
        });
    }

    /**
     * All five signed fields must be non-null and non-blank. Otherwise a WeChat failure (2, 203)
     * is reported and PayManager's callback slot is left as it was.
     */
    private final void sendWeChatRequest(String partnerId, String prepayId, String nonceStr, String timeStamp, String sign, PayCallback callback) {
        if (partnerId == null || StringsKt.isBlank(partnerId)
                || prepayId == null || StringsKt.isBlank(prepayId)
                || nonceStr == null || StringsKt.isBlank(nonceStr)
                || timeStamp == null || StringsKt.isBlank(timeStamp)
                || sign == null || StringsKt.isBlank(sign)) {
            PayResult result = new PayResult(2, 203);
            if (callback != null) {
                callback.onPayResult(result);
            }
            return;
        }

        // The callback is stored before the request is sent, so it is already in the slot for
        // anything that reads it back through getCallback.
        PayManager.setCallback(callback);
        PayManager.sendWeChatPay(partnerId, prepayId, nonceStr, timeStamp, sign);
    }

    /**
     * Entry point for an Alipay order that is already in JSON form. Null data fails with (1, 203).
     * Otherwise the order string is built and the callback registered before the blocking SDK call
     * starts in the background.
     */
    public final void startAliPay(JSONObject data, PayCallback callback) {
        PayResult failResult;
        if (data == null) {
            failResult = new PayResult(1, 203);
            if (callback != null) {
                callback.onPayResult(failResult);
            }

        } else {
            try {
                final String orderString = PayManager.buildOrderString(data);
                Log.d("PayHelper", "aliPay: orderInfo=" + orderString);
                // This is set before the background task starts, so PayHandler finds it when the
                // SDK result arrives.
                PayManager.setCallback(callback);
                ThreadUtils.runInBackground(new Runnable() {
                    public final void run() {
                        PayHelper.doAliPay(orderString);
                    }
                });
            } catch (Exception xe) {
                failResult = new PayResult(1, 203);
                if (callback != null) {
                    callback.onPayResult(failResult);
                }

                xe.printStackTrace();
            }

        }
    }

    /**
     * Works like requestOrder's signing step, but posts the caller's json to payAlipay or payWxpay
     * with no checkPayment first; a payType other than 1 or 2 returns silently.
     */
    public final void submitPay(int payType, String json, final PayCallback callback) {
        LegalApi api = LegalApi.getInstance();
        if (payType != 1) {
            if (payType != 2) {
                return;
            }

            IWXAPI wxApi = LegalApplication.Companion.getWxApi();
            if (wxApi != null && wxApi.isWXAppInstalled()) {
                api.payWxpay(json, new DataCallback<WechatParam>() {
                    @Override
                    protected void onData(JSONObject data, WechatParam result) {
                        if (result != null) {
                            PayHelper.this.doWeChatPay(result, callback);
                        }

                    }

                    @Override
                    public void onFailure(int failCode, String message) {
                        PayHelper.this.handleWeChatFailure(message, callback);
                    }
                });
                return;
            }

            ToastUtils.showErrorToast("未检测到微信客户端，请安装后重试！");
        } else {
            api.payAlipay(json, new DataCallback<AliPayParam>() {
                @Override
                protected void onData(JSONObject data, AliPayParam result) {
                    JSONObject orderData;
                    if (data == null) {
                        orderData = null;
                    } else {
                        orderData = data.optJSONObject("data");
                    }

                    if (orderData != null) {
                        PayHelper.this.doAliPay(orderData, callback);
                    }

                }

                @Override
                public void onFailure(int failCode, String message) {
                    PayHelper.this.handleAliPayFailure(message, callback);
                }
            });
        }
    }
}
