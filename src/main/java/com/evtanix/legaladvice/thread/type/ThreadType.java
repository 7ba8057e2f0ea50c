package com.evtanix.legaladvice.thread.type;

/**
 * The thread a task given to ThreadUtils.execute runs on.
 */
public enum ThreadType {
    MAIN_THREAD,
    IO
}
