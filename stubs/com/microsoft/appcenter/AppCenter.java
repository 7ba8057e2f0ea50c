// Stand-in for Microsoft App Center (com.microsoft.appcenter), not served from Maven Central: start
// records the app secret and the services named, and sends nothing anywhere.
package com.microsoft.appcenter;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public final class AppCenter {

    private static String appSecret;
    private static final List<Class<?>> services = new ArrayList<>();

    private AppCenter() {
    }

    public static synchronized void start(Application application, String secret, Class<?>... serviceClasses) {
        if (application == null || secret == null) {
            return;
        }
        appSecret = secret;
        for (Class<?> service : serviceClasses) {
            if (!services.contains(service)) {
                services.add(service);
            }
        }
    }
}
