package com.zenvivo.recognize.library.util;

/**
 * A worker thread whose loop runs until it is told to stop.
 */
public class LoopThread extends Thread {

    private volatile boolean running;
    private volatile boolean stopped;

    public LoopThread(String name) {
        super(name);
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public boolean isStopped() {
        return stopped;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }
}
