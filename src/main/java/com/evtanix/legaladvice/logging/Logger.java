/*
 * Static shortcuts that pass events, errors and warnings, unchanged, to the matching track method
 * of the EventTracker singleton.
 */
package com.evtanix.legaladvice.logging;

import com.evtanix.legaladvice.event.EventTracker;

public class Logger {

    public static void logEvent(Object object) {
        EventTracker.getInstance().trackEvent(object);
    }

    public static void logError(Object object) {
        EventTracker.getInstance().trackError(object);
    }

    public static void logWarning(Object object) {
        EventTracker.getInstance().trackWarning(object);
    }
}
