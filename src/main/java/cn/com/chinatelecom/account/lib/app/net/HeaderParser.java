/*
 * Reads selected response headers from an open HttpURLConnection into a fresh RequestConfig.
 * parseHeaders also has side effects: it saves the domain mode through HttpRequest and passes the
 * log level to ReportManager. parseRdtHeaders only reads the rdt_allow and p-ikgx headers. Any
 * Throwable is caught and printed, and the config is returned with whatever fields were filled
 * before the failure.
 */
package cn.com.chinatelecom.account.lib.app.net;

import android.content.Context;
import android.text.TextUtils;

import cn.com.chinatelecom.account.lib.base.model.RequestConfig;
import cn.com.chinatelecom.account.lib.report.ReportManager;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public class HeaderParser {
    public static RequestConfig parseHeaders(Context context, HttpURLConnection httpURLConnection) {
        RequestConfig config = new RequestConfig();
        try {
            Map<String, List<String>> headerFields = httpURLConnection.getHeaderFields();
            // Only the first value is checked and only "1" or "2" is accepted; any other value
            // leaves the config and the saved mode untouched.
            List<String> list = headerFields.get("dm");
            if (list != null && !list.isEmpty()) {
                String str2 = list.get(0);
                if (str2 != null && (str2.equals("1") || str2.equals("2"))) {
                    // Flag the config when the mode reported by the server differs from the stored one
                    String mode = HttpRequest.getDomainMode(context);
                    // Example: saved "2" and header "1" sets enabled; nothing saved and header "1"
                    // sets enabled; nothing saved and header "2" does not, but "2" is saved, so a
                    // later "2" also matches.
                    if ((!TextUtils.isEmpty(mode) && !mode.equals(str2)) || (TextUtils.isEmpty(mode) && str2.equals("1"))) {
                        config.enabled = true;
                    }
                    // Saved even when unchanged, so the stored mode always follows the latest
                    // accepted header.
                    HttpRequest.saveDomainMode(context, str2);
                }
            }
            // A non-empty first Log-Level value is handed to ReportManager.setUploadMode.
            List<String> list2 = headerFields.get("Log-Level");
            if (list2 != null && !list2.isEmpty()) {
                for (int i = 0; i < list2.size(); i++) {
                    String str3 = list2.get(0);
                    if (!TextUtils.isEmpty(str3)) {
                        ReportManager.setUploadMode(context, str3);
                    }
                }
            }
            List<String> list3 = headerFields.get("Set-Cookie");
            if (list3 != null && list3.size() > 0) {
                for (int i2 = 0; i2 < list3.size(); i2++) {
                    String str4 = list3.get(i2);
                    // Only the first Set-Cookie entry mentioning gw_auth is used; for example
                    // "gw_auth=abc; Path=/" puts "abc" in config.name.
                    if (!TextUtils.isEmpty(str4) && str4.contains("gw_auth")) {
                        config.name = extractCookieValue(str4, "gw_auth");
                        break;
                    }
                }
            }
            List<String> list4 = headerFields.get("p-ikgx");
            if (list4 != null && !list4.isEmpty()) {
                String str5 = list4.get(0);
                if (!TextUtils.isEmpty(str5)) {
                    // An empty or missing p-ikgx header leaves RequestConfig's own default in
                    // place.
                    config.defaultValue = str5;
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return config;
    }

    public static RequestConfig parseRdtHeaders(HttpURLConnection httpURLConnection) {
        RequestConfig config = new RequestConfig();
        try {
            Map<String, List<String>> headerFields = httpURLConnection.getHeaderFields();
            List<String> list = headerFields.get("rdt_allow");
            if (list != null && list.size() > 0) {
                // The first rdt_allow value is stored as is, even when it is empty.
                config.fallbackValue = list.get(0);
            }
            List<String> list2 = headerFields.get("p-ikgx");
            if (list2 != null && !list2.isEmpty()) {
                String str = list2.get(0);
                if (!TextUtils.isEmpty(str)) {
                    config.defaultValue = str;
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return config;
    }

    // Returns the value of the first ';'-separated part of the cookie that contains the given name
    private static String extractCookieValue(String str, String str2) {
        // Example: "a=1; gw_auth=xyz" splits into "a=1" and " gw_auth=xyz", and the second part
        // yields "xyz". A matching part with no "=" throws, the exception is caught, and "" is
        // returned. "gw_auth=a=b" yields only "a".
        String str3 = "";
        try {
            String[] split = str.split(";");
            for (int i = 0; i < split.length; i++) {
                if (split[i].contains(str2)) {
                    return split[i].split("=")[1];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str3;
    }
}
