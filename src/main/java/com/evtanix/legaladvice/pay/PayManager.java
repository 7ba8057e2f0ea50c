/*
 * Holds the single process-wide PayCallback slot shared by PayHelper and PayHandler. It also
 * builds the URL-encoded Alipay order string from signed JSON and sends WeChat pay requests
 * through the app's IWXAPI. The slot keeps only the latest callback, so starting a second payment
 * before the first reports replaces the first listener.
 */
package com.evtanix.legaladvice.pay;

import android.text.TextUtils;
import android.util.Log;

import com.evtanix.legaladvice.LegalApplication;
import com.evtanix.legaladvice.common.wxmini.WxMiniProgramHelper;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PayManager {


    private static PayCallback callback;

    public static PayCallback getCallback() {
        return callback;
    }

    /**
     * Builds key=value with the value URL-encoded in the given charset, for example ("a", "b c",
     * "UTF-8") gives "a=b+c". An unsupported charset falls back to the raw value instead of
     * throwing.
     */
    private static String buildParam(String key, String value, String charset) {
        StringBuilder sb = new StringBuilder();
        sb.append(key);
        sb.append("=");
        try {
            sb.append(URLEncoder.encode(value, charset));
        } catch (UnsupportedEncodingException e) {
            sb.append(value);
        }
        return sb.toString();
    }

    /**
     * Only non-empty fields are included. When charset is empty, UTF-8 is used for encoding but is
     * not added as a parameter. Null json gives an empty string.
     */
    public static String buildOrderString(JSONObject json) {
        if (json == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        Map<String, String> param = new HashMap<>();
        String value = json.optString("app_id");
        if (!TextUtils.isEmpty(value)) {
            param.put("app_id", value);
        }
        value = json.optString("method");
        if (!TextUtils.isEmpty(value)) {
            param.put("method", value);
        }
        String charset = json.optString("charset");
        if (!TextUtils.isEmpty(charset)) {
            param.put("charset", charset);
        } else {
            charset = "UTF-8";
        }
        value = json.optString("sign_type");
        if (!TextUtils.isEmpty(value)) {
            param.put("sign_type", value);
        }
        value = json.optString("biz_content");
        if (!TextUtils.isEmpty(value)) {
            param.put("biz_content", value);
        }
        value = json.optString("timestamp");
        if (!TextUtils.isEmpty(value)) {
            param.put("timestamp", value);
        }
        value = json.optString("version");
        if (!TextUtils.isEmpty(value)) {
            param.put("version", value);
        }
        value = json.optString("notify_url");
        if (!TextUtils.isEmpty(value)) {
            param.put("notify_url", value);
        }
        // The keys come from a HashMap, so the parameters follow hash order, not the order they
        // were added in; each pair is followed by &.
        List<String> keys = new ArrayList<>(param.keySet());
        for (int i = 0; i < keys.size(); i++) {
            String name = keys.get(i);
            value = param.get(name);
            sb.append(buildParam(name, value, charset));
            sb.append("&");
        }
        // sign is always appended last, so a missing sign becomes "sign=" with an empty value.
        value = json.optString("sign");
        sb.append(buildParam("sign", value, charset));
        return sb.toString();
    }

    public static void setCallback(PayCallback callback) {
        PayManager.callback = callback;
    }

    /**
     * Logs the request fields except sign, then returns silently when WeChat is not installed.
     * "Sign=WXPay" is the fixed package value the WeChat SDK expects for app payments, and the
     * request is sent only when the app's IWXAPI instance is non-null.
     */
    public static void sendWeChatPay(String partnerId, String prepayId, String nonceStr, String timeStamp, String sign) {
        Log.d("PayManager", "wxPay: partnerId=>" + partnerId + " prepayId=>" + prepayId + " nonceStr=>" + nonceStr + " timeStamp=>" + timeStamp);
        if (!WxMiniProgramHelper.isWeChatInstalled()) {
            return;
        }

        PayReq request = new PayReq();
        request.appId = "YOUR_WECHAT_APP_ID";
        request.partnerId = partnerId;
        request.prepayId = prepayId;
        request.packageValue = "Sign=WXPay";
        request.nonceStr = nonceStr;
        request.timeStamp = timeStamp;
        request.sign = sign;

        if (LegalApplication.getWxApiInstance() != null) {
            LegalApplication.getWxApiInstance().sendReq(request);
        }
    }
}
