package com.zenvivo.recognize.library.session.callback;

/**
 * Events of the session manager, per session id.
 */
public interface SessionEventListener {

    void onSessionEvent(int sessionId, int state);
}
