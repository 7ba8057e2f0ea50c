/*
 * Holds one lazily built instance with two started HandlerThreads, "MONITOR" and "UPLOAD", and a
 * Handler on each. The holder class is initialized on the first call to any static getter, which
 * the JVM does once and thread-safely, so both threads start at that point.
 */
package monitor.util.thread;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * monitor  线程管理类
 */
public final class ThreadManager {

    private HandlerThread monitorThread = new HandlerThread("MONITOR");
    private HandlerThread uploadThread = new HandlerThread("UPLOAD");
    private Handler monitorHandler;
    private Handler uploadHandler;

    public static Handler getMonitorHandler() {
        return InstanceHolder.instance.monitorHandler;
    }

    public static HandlerThread getMonitorThread() {
        return InstanceHolder.instance.monitorThread;
    }

    public static Handler getUploadHandler() {
        return InstanceHolder.instance.uploadHandler;
    }

    public static HandlerThread getUploadThread() {
        return InstanceHolder.instance.uploadThread;
    }

    private static final class InstanceHolder {
        private static final ThreadManager instance = new ThreadManager();
    }

    private ThreadManager() {

        monitorThread.start();
        uploadThread.start();

        // getLooper waits until the started thread has prepared its looper, which is why both
        // start calls come first.
        monitorHandler = new Handler(monitorThread.getLooper());
        uploadHandler = new Handler(uploadThread.getLooper());
    }
}
