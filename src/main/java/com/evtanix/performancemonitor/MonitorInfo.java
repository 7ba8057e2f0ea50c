package com.evtanix.performancemonitor;

/**
 * One record the crash monitor writes to a file: where it goes and its text header.
 */
public interface MonitorInfo {

    String getFilename();

    /**
     * Folder under the app's files folder, with leading and trailing '/'.
     */
    String getFilepath();

    int getMonitorType();

    /**
     * The record's header lines; InfoWriter appends the record itself as JSON.
     */
    String flushString();
}
