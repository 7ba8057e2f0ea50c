/*
 * Supplies the presence event URL from ServerUrls. It is a shared, stateless, zero-argument
 * function that initializes OnlineNumberRequest's lazy URL.
 */
package d.g.a.a.online.request;

import app.monitor.ServerUrls;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

final class UrlInitializer extends Lambda<String> implements Function0<String> {
    public static final UrlInitializer INSTANCE = new UrlInitializer();

    UrlInitializer() {
        super(0);
    }

    @NotNull
    @Override
    public final String invoke() {
        ServerUrls instance = ServerUrls.getInstance();
        // Throws if getInstance returns null. The message text names the instance call.
        Intrinsics.checkExpressionValueIsNotNull(instance, "HXMonitorUrlManager.getInstance()");
        return instance.getOnlineEventUrl();
    }
}
