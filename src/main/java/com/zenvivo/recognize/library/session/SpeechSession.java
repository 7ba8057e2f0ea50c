/*
 * Sets the fixed server host and port used by this socket session.
 */
package com.zenvivo.recognize.library.session;

public class SpeechSession extends SocketSession {
    public SpeechSession(int sessionId) {
        super(sessionId);
        host = "voice-server.example";
        port = 6001;
    }

}
