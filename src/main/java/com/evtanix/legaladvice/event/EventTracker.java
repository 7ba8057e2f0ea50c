package com.evtanix.legaladvice.event;

import com.evtanix.legaladvice.common.utils.EventBusHelper;

/**
 * Singleton front of the app's event bus: trackEvent posts, trackError registers a subscriber and
 * trackWarning unregisters it.
 */
public class EventTracker {

    private static final EventTracker INSTANCE = new EventTracker();

    private EventTracker() {
    }

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void trackEvent(Object event) {
        EventBusHelper.post(event);
    }

    public void trackError(Object subscriber) {
        EventBusHelper.register(subscriber);
    }

    public void trackWarning(Object subscriber) {
        EventBusHelper.unregister(subscriber);
    }
}
