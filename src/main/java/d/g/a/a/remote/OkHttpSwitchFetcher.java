/*
 * Fetches remote switch data with an asynchronous GET on a shared OkHttp client. The app id, app
 * version, SDK version and device UUID are appended as query parameters. The response goes
 * straight to the caller's HttpCallback, which OkHttp invokes on its own background thread.
 */
package d.g.a.a.remote;

import monitor.util.MonitorLog;
import monitor.util.http.HttpClientFactory;
import monitor.util.http.callback.HttpCallback;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttpSwitchFetcher implements SwitchFetcher {

    private OkHttpClient client = HttpClientFactory.getClient();
    private String appId;
    private String appVersion;
    private String sdkVersion;
    private String deviceUuid;

    public OkHttpSwitchFetcher(String appId, String appVersion, String sdkVersion, String deviceUuid) {
        this.appId = appId;
        this.appVersion = appVersion;
        this.sdkVersion = sdkVersion;
        this.deviceUuid = deviceUuid;
    }

    /**
     * Returns null for a base URL that OkHttp cannot parse, such as one without an http or https
     * scheme.
     */
    private HttpUrl buildUrl(String baseUrl) {
        HttpUrl httpUrl = HttpUrl.parse(baseUrl);
        if (httpUrl == null) {
            MonitorLog.logError("Monitor.Strategy", "buildUrl->httpUrl == null");
            return null;
        }
        return httpUrl.newBuilder()
                .addQueryParameter("app_id", appId)
                .addQueryParameter("a_ver_app", appVersion)
                .addQueryParameter("s_ver", sdkVersion)
                .addQueryParameter("d_uuid", deviceUuid)
                .build();
    }


    @Override
    public <T> void fetch(String baseUrl, final HttpCallback<T> httpCallback) {
        MonitorLog.logDebug("Monitor.Strategy", "request remote switch");
        HttpUrl httpUrl = buildUrl(baseUrl);
        // An unparseable URL ends the fetch with only a log line; the callback is never invoked,
        // so a caller waiting on it gets no response.
        if (httpUrl == null) {
            return;
        }

        Request request = new Request.Builder()
                .url(httpUrl)
                .get()
                .build();
        client.newCall(request).enqueue(httpCallback);
    }
}
