package com.zenvivo.recognize.library.session.callback;

/**
 * Told when a session's connection is made or lost.
 */
public interface ResponseHandler {

    void onConnected();

    void onDisconnected();
}
