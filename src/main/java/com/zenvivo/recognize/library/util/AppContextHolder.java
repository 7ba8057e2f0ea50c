package com.zenvivo.recognize.library.util;

import android.content.Context;

/**
 * The application context the SDK was initialised with.
 */
public final class AppContextHolder {

    private static final AppContextHolder INSTANCE = new AppContextHolder();
    private Context context;

    private AppContextHolder() {
    }

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
