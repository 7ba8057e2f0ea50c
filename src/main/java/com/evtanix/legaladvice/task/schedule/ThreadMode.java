package com.evtanix.legaladvice.task.schedule;

/**
 * Thread a request runs on or a callback is delivered on.
 */
public enum ThreadMode {
    IO,
    MAIN_THREAD
}
