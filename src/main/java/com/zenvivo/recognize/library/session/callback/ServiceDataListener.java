package com.zenvivo.recognize.library.session.callback;

import android.app.Service;

import com.zenvivo.recognize.library.util.Logger;

/**
 * The communication service's view of its sessions' events.
 */
public class ServiceDataListener implements SessionEventListener {

    private final Service service;

    public ServiceDataListener(Service service) {
        this.service = service;
    }

    @Override
    public void onSessionEvent(int sessionId, int state) {
        Logger.debug(service.getClass().getSimpleName() + " session " + sessionId + " event " + state);
    }
}
