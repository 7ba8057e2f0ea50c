package com.evtanix.legaladvice.net.header;

import android.app.Application;

import java.util.Map;

/**
 * Supplies the common request headers and takes over server error codes before the caller sees
 * them.
 */
public interface HeaderProvider {

    /**
     * Returns true when the code was handled here.
     */
    boolean interceptError(int errorCode, String errorMsg);

    void fillHeaders(Application application);

    Map<String, String> getHeaders();

    void addHeader(String key, String value);

    void removeHeader(String key);
}
