package com.evtanix.legaladvice.util;

/**
 * Brings the logged-in session up to date when the main screen starts: the passport cookie is
 * refreshed once its 24-hour interval has passed, and the push alias is bound to the user.
 */
public final class BaseContextHook {

    private BaseContextHook() {
    }

    public static void init() {
        CookieHelper.INSTANCE.refreshCookieIfNeeded();
    }
}
