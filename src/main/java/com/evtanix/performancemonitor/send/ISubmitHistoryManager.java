package com.evtanix.performancemonitor.send;

/**
 * Sends the record files a folder holds; type prefixes the app id ("" for crashes).
 */
public interface ISubmitHistoryManager {
    void submitStackTraces(String dirPath, String type);
}
