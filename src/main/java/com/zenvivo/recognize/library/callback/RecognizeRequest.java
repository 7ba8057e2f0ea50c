package com.zenvivo.recognize.library.callback;

/**
 * Answers to a token request: its status while queued or refused, then the token itself.
 */
public interface RecognizeRequest {

    void onTokenReceived(int status);

    /** -2101: refused; 2: queued. */
    void onTokenStatus(int status);
}
