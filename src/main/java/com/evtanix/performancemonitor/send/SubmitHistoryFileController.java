/*
 * Picks the send limit by report type and forwards thread counting to
 * CrashHistoryUploadController. An empty type or "native_" uses the stored daily quota. Any other
 * type gets a fixed limit of 5 that is not checked against that quota, yet its thread counts still
 * go to the same shared counters.
 */
package com.evtanix.performancemonitor.send;

import android.text.TextUtils;

public final class SubmitHistoryFileController {

    private SubmitHistoryFileController() {}

    private boolean isSendException(String type){
        return TextUtils.isEmpty(type) || TextUtils.equals("native_", type);
    }

    public int getCanSendCount(String type){
        if (isSendException(type)){
            return CrashHistoryUploadController.INSTANCE.getCanSendCount();
        }else {
            return 5;   //其他类型最多发送5条
        }
    }

    public void setStartThreadCount(int historySendCount) {
        CrashHistoryUploadController.INSTANCE.setStartThreadCount(historySendCount);
    }

    public void sendCountIncrement() {
        CrashHistoryUploadController.INSTANCE.sendCountIncrement();
    }

    public void finishedThreadCountIncrement() {
        CrashHistoryUploadController.INSTANCE.finishedThreadCountIncrement();
    }


    public static final SubmitHistoryFileController INSTANCE = new SubmitHistoryFileController();
}
