package com.evtanix.performancemonitor.send;

import com.evtanix.performancemonitor.PMLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends a batch of record files one after another on its own thread, counting each sent file and
 * each finished one against the day's limit.
 */
public final class SendThreadManager {

    private static final String TAG = "HX_CRASH_NETWORK";

    private final List<String> files = new ArrayList<>();

    public void addSendFile(String filePath) {
        files.add(filePath);
    }

    public void post(String type) {
        if (files.isEmpty()) {
            return;
        }
        ExecutorService executor = Executors.newSingleThreadExecutor();
        ISendCallback callback = new ISendCallback() {
            @Override
            public void onSendFinished(String filePath) {
                SubmitHistoryFileController.INSTANCE.finishedThreadCountIncrement();
            }

            @Override
            public void onSendFail(String err) {
                PMLog.w(TAG, "send failed: " + err);
            }

            @Override
            public void onSendSuccess(String filePath) {
                SubmitHistoryFileController.INSTANCE.sendCountIncrement();
            }
        };
        for (String file : files) {
            executor.execute(new SendRunnable(file, callback).type(type));
        }
        executor.shutdown();
    }
}
