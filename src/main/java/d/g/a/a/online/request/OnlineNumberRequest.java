/*
 * Sends one presence event per call as an asynchronous JSON POST. sendEvent builds the event from
 * the shared AppInfoConfig, posts its JSON to a URL taken from ServerUrls, and hands the outcome
 * to RequestCallback. Because the call goes through enqueue on the shared HTTP client, the method
 * returns before the network call finishes.
 */
package d.g.a.a.online.request;

import monitor.util.http.HttpClientFactory;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

public final class OnlineNumberRequest {
    public static final Companion Companion = new Companion(null);

    /**
     * The URL is computed by UrlInitializer on the first send and reused for every later send. A
     * URL that ServerUrls reports later is not picked up.
     */
    private final Lazy requestUrl = LazyKt.lazy(UrlInitializer.INSTANCE);

    private final AppInfoConfig appInfoConfig;

    public OnlineNumberRequest(AppInfoConfig appInfoConfig) {
        Intrinsics.checkParameterIsNotNull(appInfoConfig, "mAppInfoConfig");
        this.appInfoConfig = appInfoConfig;
    }

    public final void sendEvent(@NotNull String eventId) {
        Intrinsics.checkParameterIsNotNull(eventId, "eventId");
        // Each call creates a new event, so the device and network fields reflect the moment of
        // sending.
        MonitorEvent event = MonitorEvent.Companion.create(eventId);
        event.fillFrom(appInfoConfig);
        Request request = new okhttp3.Request.Builder()
                .post(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), event.toJson().toString()))
                .url(getRequestUrl())
                .build();
        // Success and failure are only logged by the callback, and nothing is retried.
        HttpClientFactory.getClient().newCall(request).enqueue(new RequestCallback());
    }

    private final String getRequestUrl() {
        Lazy lazy = this.requestUrl;
        KProperty property = delegates[0];
        return (String) lazy.getValue();
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Kotlin property metadata for the lazy URL delegate, read at index 0 by getRequestUrl.
     */
    private static final KProperty[] delegates = new KProperty[]{Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(OnlineNumberRequest.class), "mRequestUrl", "getMRequestUrl()Ljava/lang/String;"))};

}
