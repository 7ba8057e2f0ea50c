/*
 * Sends a JSON POST to the base URL configured for a type plus an API path, and returns the
 * response body as text, or an empty string when there is no body. The call runs synchronously and
 * blocks the calling thread.
 */
package app.renratia.net;

import app.sdk.cbas.core.ConfigProvider;
import app.sdk.cbas.log.Logger;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public final class CbasHttpClient {
    /**
     * Shared by all calls, with a 10 s connect timeout and a 20 s read timeout.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10L, TimeUnit.SECONDS)
            .readTimeout(20L, TimeUnit.SECONDS)
            .build();

    public static final CbasHttpClient instance = new CbasHttpClient();

    private CbasHttpClient() {
    }

    final public String postRequest(int type, String reqText, String bindApi) throws Exception {
        try {
            String sdkUrl = ConfigProvider.instance.getConfig(type).getBaseUrl();
            // Plain concatenation, so the slash between base URL and path must come from one of
            // them.
            String url = sdkUrl + bindApi;

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), reqText);
            Request request = new Request.Builder().url(url).post(requestBody).build();
            ResponseBody responseBody = client.newCall(request).execute().body();
            String respText = responseBody == null ? "" : responseBody.string();

            Logger.debug("url = " + url + "\nreqText = " + reqText + "\nrespText= " + respText);
            return respText;
        } catch (IOException e) {
            // Only the IOException's message is carried into the new Exception.
            throw new Exception("Network request failed. Error: " + e.getMessage());
        }

    }
}
