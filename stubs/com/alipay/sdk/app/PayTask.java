// Stand-in for the Alipay payment SDK (com.alipay.sdk.app.PayTask). Billing is a service that is not rebuilt: the
// signed order string goes to the stand-in pay service (stubs/server, host pay.portal.example), which answers as
// Alipay's payment page would: "6001" (the user left without paying) for every order, "4000" for an order or
// signature it did not issue, "9000" only for an order a test's own call had paid. Unreachable: "6002".
package com.alipay.sdk.app;

import android.app.Activity;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Runs the payment for the signed order string, blocking until it ends. The map holds resultStatus, result and
     * memo, as the app reads them.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://pay.portal.example/alipay/pay").openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(("order=" + URLEncoder.encode(orderInfo, "UTF-8")).getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            }
            JSONObject answer = new JSONObject(body.toString("UTF-8"));
            result.put("resultStatus", answer.optString("resultStatus"));
            result.put("result", answer.optString("result"));
            result.put("memo", answer.optString("memo"));
        } catch (Exception e) {
            result.put("resultStatus", "6002");
            result.put("result", "");
            result.put("memo", "网络连接出错");
        }
        return result;
    }
}
