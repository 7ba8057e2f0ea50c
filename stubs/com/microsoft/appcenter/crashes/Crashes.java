// Stand-in for App Center Crashes (com.microsoft.appcenter.crashes): a service marker for
// AppCenter.start; no crash reports leave the app.
package com.microsoft.appcenter.crashes;

public final class Crashes {

    private Crashes() {
    }
}
