package com.zenvivo.recognize.library.session.callback;

import com.zenvivo.recognize.library.session.SocketSession;

/**
 * States of a socket session: 1 connecting, 2 opening, 3 connected, 4 closed, 5 timed out, 6 failed.
 */
public interface SessionStateListener {

    void onStateChanged(SocketSession session, int state);
}
