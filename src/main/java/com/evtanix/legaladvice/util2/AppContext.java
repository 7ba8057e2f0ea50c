/*
 * Lazily finds and caches the process Application by calling the static
 * ActivityThread.currentApplication through reflection. It uses double-checked locking on a
 * volatile field, so later calls return the cached instance without taking the lock.
 */
package com.evtanix.legaladvice.util2;

import android.annotation.SuppressLint;
import android.app.Application;

import java.lang.reflect.Method;

public class AppContext {
    /**
     * 缓存的Application实例。
     */
    private static volatile Application application;

    private AppContext() {
    }

    /**
     * 获取Application实例，首次通过反射 ActivityThread.currentApplication 获取。
     *
     * @return Application实例。
     */
    @SuppressLint("PrivateApi")
    public static Application getApplication() {
        if (application != null) {
            return application;
        }

        synchronized (AppContext.class) {
            if (application == null) {
                try {
                    Class<?> clazz = Class.forName("android.app.ActivityThread");
                    Method currentApplication = clazz.getMethod("currentApplication");
                    application = (Application) currentApplication.invoke(null, null);
                } catch (Exception e) {
                    // On failure the field stays null, so this call returns null and the next call
                    // retries the reflection.
                    e.printStackTrace();
                }

            }
        }
        return application;

    }


}
