package com.zenvivo.recognize.library.audio;

/**
 * What the recorder reports to its owner.
 */
public interface AudioEventListener {

    void onStartRecord();

    void onRecordError(int error, String msg);
}
