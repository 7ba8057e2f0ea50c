package com.evtanix.performancemonitor.interfaces;

/**
 * Told after a crash has been recorded, before the process goes down.
 */
public interface PerformanceErrorListener {
    void catchException();
}
