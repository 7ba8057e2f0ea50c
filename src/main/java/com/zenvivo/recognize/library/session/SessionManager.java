/*
 * Tracks socket sessions by integer id and relays their traffic and state. startSession first
 * notifies event listeners with state 6, then replaces any existing session with a fresh one and
 * connects it. Only id 0 yields a session, which is a SpeechSession. Received packages are
 * forwarded to the PackageDeliverer. State changes reported by a session become onConnected or
 * onDisconnected calls on the ResponseHandler registered under that session's id.
 */
package com.zenvivo.recognize.library.session;

import android.util.SparseArray;

import com.zenvivo.recognize.library.session.packet.PackageDeliverer;
import com.zenvivo.recognize.library.session.packet.PackageListener;
import com.zenvivo.recognize.library.session.callback.ResponseHandler;
import com.zenvivo.recognize.library.session.callback.SessionEventListener;
import com.zenvivo.recognize.library.session.callback.SessionStateListener;

import java.util.ArrayList;
import java.util.List;

public class SessionManager implements PackageListener, SessionStateListener {
    private SparseArray<SocketSession> sessions;
    private PackageDeliverer packageDeliverer;
    private SparseArray<ResponseHandler> responseHandlers;
    /**
     * Created on the first addListener call, so notifyListeners treats null as having no
     * listeners.
     */
    private List<SessionEventListener> listeners;

    public SessionManager() {
        sessions = new SparseArray<>();
        responseHandlers = new SparseArray<>();
    }

    private void createSession(int sessionId) {
        // Any session already stored under this id is closed and removed before a new one is made,
        // so each id holds at most one session.
        disconnectSession(getSession(sessionId));
        SocketSession session = null;
        if (sessionId == 0) {
            session = new SpeechSession(sessionId);
        }
        // Ids other than 0 create nothing, but the old session has already been disconnected, so
        // for those ids this call only closes.
        if (session == null) {
            return;
        }
        sessions.put(sessionId, session);
        session.setPackageListener(this);
        session.setStateListener(this);
        session.connect();
    }

    public SocketSession getSession(int sessionId) {
        return sessions.get(sessionId);
    }

    public void closeSession(int sessionId) {
        disconnectSession(getSession(sessionId));
    }

    /**
     * Synchronized so two concurrent startSession calls cannot both build and connect a session at
     * once.
     */
    public synchronized void startSession(int sessionId) {
        notifyListeners(sessionId, 6);
        createSession(sessionId);
    }

    private void removeSession(SocketSession session) {
        sessions.remove(sessions.indexOfValue(session));
    }

    // 3: send thread started, 5: connect timeout, 6: connect failed
    private void onSessionStateChanged(SocketSession session, int state) {
        int sessionId = session.getSessionId();
        switch (state) {
            case 3:
                if (responseHandlers != null) {
                    ResponseHandler responseHandler = responseHandlers.get(sessionId);
                    if (responseHandler != null) {
                        responseHandler.onConnected();
                    }
                }
                break;
            case 5:
            case 6:
                // A timeout or failure first closes and removes the session, so a later
                // startSession builds a fresh one; only then is the loss reported to the handler.
                disconnectSession(session);
                if (responseHandlers != null) {
                    ResponseHandler responseHandler = responseHandlers.get(sessionId);
                    if (responseHandler != null) {
                        responseHandler.onDisconnected();
                    }
                }
                break;
        }
    }

    public void sendData(byte[] headerBytes, byte[] bodyBytes, int sessionId) {
        SocketSession session = getSession(sessionId);
        if (session != null) {
            session.send(headerBytes, bodyBytes);
        }
    }

    private void disconnectSession(SocketSession session) {
        if (session == null) {
            return;
        }
        // 4: already closed
        if (session.getState() == 4) {
            return;
        }
        session.close();
        removeSession(session);
    }


    public void setPackageDeliverer(PackageDeliverer deliverer) {
        this.packageDeliverer = deliverer;
    }

    public void setResponseHandler(int id, ResponseHandler responseHandler) {
        responseHandlers.put(id, responseHandler);
    }

    public void addListener(SessionEventListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Called from the session's receive thread, so the deliverer's dispatch also runs on that
     * thread.
     */
    @Override
    public void onPackageReceived(byte[] headerBytes, byte[] bodyBytes, int sessionid, int commandId, int requestId) {
        if (packageDeliverer != null) {
            packageDeliverer.dispatchPackage(headerBytes, bodyBytes, sessionid, commandId, requestId);
        }
    }


    @Override
    public void onStateChanged(SocketSession session, int state) {
        onSessionStateChanged(session, state);
    }

    private void notifyListeners(int sessionId, int state) {
        if (listeners != null) {
            // Each listener's onSessionEvent runs on the caller's thread while the list's monitor
            // is held.
            synchronized (listeners) {
                for (SessionEventListener sessionEventListener : listeners) {
                    sessionEventListener.onSessionEvent(sessionId, state);
                }
            }
        }
    }

}
