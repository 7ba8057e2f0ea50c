package com.evtanix.legaladvice;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The crash SDK's last step after an uncaught exception under Robolectric (robolectric.properties):
 * on a device it ends the app's process; here that process is the test JVM, which must live on to
 * report, so the step is only written to the log (a thread a finished test left running may still throw).
 */
@Implements(className = "com.microsoft.appcenter.utils.ShutdownHelper")
public class CrashShutdownShadow {
    @Implementation
    protected static void shutdown(int status) {
        System.err.println("the crash SDK would end the process (status " + status + ") after an uncaught exception on "
                + Thread.currentThread().getName());
    }
}
