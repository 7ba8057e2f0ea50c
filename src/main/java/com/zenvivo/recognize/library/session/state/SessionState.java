package com.zenvivo.recognize.library.session.state;

/**
 * Whether a recognition is under way on the speech session.
 */
public final class SessionState {

    private static volatile boolean active;

    private SessionState() {
    }

    public static boolean isActive() {
        return active;
    }

    public static void setActive(boolean value) {
        active = value;
    }
}
