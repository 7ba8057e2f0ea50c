package monitor.util.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * OkHttp clients of the monitor's own requests (switch, strategy, uploads), kept apart from the
 * app's clients so the monitor never measures itself.
 */
public final class HttpClientFactory {

    private static volatile OkHttpClient client;

    private HttpClientFactory() {
    }

    /**
     * The shared client, created on first use.
     */
    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (HttpClientFactory.class) {
                if (client == null) {
                    client = createHttpClient();
                }
            }
        }
        return client;
    }

    public static OkHttpClient createHttpClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
    }
}
