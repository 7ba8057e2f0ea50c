/*
 * Uploads each file in a directory chosen by the subclass, posting one UploadTask per file to the
 * upload handler thread. Before listing, the directory is trimmed to the max keep count.
 */
package app.monitor.upload;

import java.io.File;

import log.util.FileUtil2;

import monitor.util.MonitorLog;
import monitor.util.thread.ThreadManager;

public abstract class BaseFileUploader implements Uploader {
    public abstract String getDirectory();
    public abstract int getMaxKeepCount();
    public abstract String getUrl();
    public abstract int getRetryTimes();
    public abstract String getPrefix();

    private void cleanOldFiles() {
        FileUtil2.trimOldFiles(getDirectory(), getMaxKeepCount());
    }

    /**
     * Returns null for a missing path or a non-directory, and send() treats that like an empty
     * directory.
     */
    private String[] listDirectory(String directoryPath) {
        File directory = new File(directoryPath);
        if (!directory.exists() || !directory.isDirectory()) {
            return null;
        }
        return directory.list();
    }

    @Override
    public void send() {
        cleanOldFiles();
        String[] files = listDirectory(getDirectory());
        if (files == null || files.length == 0) {
            return;
        }
        String url = getUrl();
        if (url == null || url.length() == 0) {
            MonitorLog.logError("Monitor.Sender", "fileSender->url.isNullOrEmpty()");
            return;
        }
        for (String file :
                files) {
            if (file == null || file.length() == 0) {
                continue;
            }
            // list() gives bare names, so the directory string must end with a separator. Each
            // task gets the subclass's retry count and prefix.
            String filePath = getDirectory() + file;
            ThreadManager.getUploadHandler().post(new UploadTask(url, filePath, getRetryTimes(), getPrefix()));
        }
    }
}
