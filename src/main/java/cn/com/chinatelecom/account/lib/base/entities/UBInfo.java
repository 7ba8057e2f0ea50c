package cn.com.chinatelecom.account.lib.base.entities;

import android.content.Context;

/** The user-behaviour facts the login request carries: the screen the login was started from. */
public final class UBInfo {

    private UBInfo() {
    }

    public static String getTopClass(Context context) {
        return context == null ? "" : context.getClass().getName();
    }
}
