package com.evtanix.legaladvice.http.callback;

/**
 * Called with a value from 0 to 100 while the upload is written.
 */
public interface ProgressListener {
    /**
     * 进度回调
     *
     * @param progress 百分比
     */
    void onProgress(long progress);
}
