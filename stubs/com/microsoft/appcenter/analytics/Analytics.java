// Stand-in for App Center Analytics (com.microsoft.appcenter.analytics): a service marker for
// AppCenter.start; no events leave the app.
package com.microsoft.appcenter.analytics;

public final class Analytics {

    private Analytics() {
    }
}
