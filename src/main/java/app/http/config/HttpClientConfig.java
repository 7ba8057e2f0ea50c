/*
 * Holds a process-wide, volatile hook that can customize an OkHttpClient.Builder. It is read
 * through getInterceptor and may be null.
 */
package app.http.config;

import androidx.annotation.RestrictTo;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import okhttp3.OkHttpClient;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public final class HttpClientConfig {
    public static final HttpClientConfig INSTANCE = new HttpClientConfig();

    // Volatile, so a value written by one thread is visible to readers on other threads.
    private static volatile Function1<? super OkHttpClient.Builder, Unit> interceptor;

    private HttpClientConfig() {
    }

    public static final Function1<OkHttpClient.Builder, Unit> getInterceptor() {
        return (Function1<OkHttpClient.Builder, Unit>) interceptor;
    }
}
