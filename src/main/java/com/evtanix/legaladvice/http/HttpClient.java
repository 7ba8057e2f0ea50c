package com.evtanix.legaladvice.http;

import android.app.Application;

import androidx.annotation.Nullable;

import com.evtanix.android.monitor.http.metrics.HttpListenerRegistry;
import com.evtanix.legaladvice.LegalApplication;
import com.evtanix.legaladvice.http.interceptor.SignInterceptor;
import com.evtanix.legaladvice.net.header.HeaderProvider;
import com.evtanix.legaladvice.service.ServiceLocator;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds the one OkHttpClient the app talks through: the cookie jar and error handler set before
 * init, the common headers of the registered HeaderProvider, the SignInterceptor, and the HTTP
 * monitor's call timing.
 */
public final class HttpClient {

    @Nullable
    public static CookieJar cookieJar;

    @Nullable
    public static HttpErrorHandler errorHandler;

    private static volatile OkHttpClient client;

    private HttpClient() {
    }

    /**
     * Builds the shared client from the given builder, or from a new one when null.
     */
    public static synchronized void init(@Nullable OkHttpClient.Builder builder) {
        OkHttpClient.Builder b = builder != null ? builder : new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
        if (cookieJar != null) {
            b.cookieJar(cookieJar);
        }
        // Each call is timed for the HTTP monitor plugin.
        b.eventListenerFactory(HttpListenerRegistry.getEventListenerFactory());
        b.addInterceptor(new HeaderInterceptor());
        b.addInterceptor(new SignInterceptor());
        client = b.build();
    }

    public static OkHttpClient getClient() {
        if (client == null) {
            init(null);
        }
        return client;
    }

    /**
     * Adds the registered HeaderProvider's headers, refreshed from the session before each request.
     */
    static final class HeaderInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HeaderProvider provider = ServiceLocator.getInstance().getService(HeaderProvider.class);
            if (provider == null) {
                return chain.proceed(request);
            }
            Application application = LegalApplication.getApplicationInstance();
            Map<String, String> headers;
            // Calls run on several threads and the provider keeps one plain map.
            synchronized (provider) {
                if (application != null) {
                    provider.fillHeaders(application);
                }
                headers = new HashMap<>(provider.getHeaders());
            }
            Request.Builder builder = request.newBuilder();
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getKey() != null && header.getValue() != null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
            return chain.proceed(builder.build());
        }
    }
}
