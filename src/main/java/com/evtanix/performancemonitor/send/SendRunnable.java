/*
 * Uploads one report file as a single task. It reads the file, wraps its text with the app id and
 * user id in an ExceptionSendBean, and posts the JSON to the configured exception URL. The file is
 * deleted only after a successful post. The callback gets onSendFail or onSendSuccess as the case
 * may be, and every run ends with onSendFinished, including the early return for an empty file.
 */
package com.evtanix.performancemonitor.send;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtanix.performancemonitor.PMLog;
import com.evtanix.performancemonitor.PerformanceMonitor;
import com.evtanix.performancemonitor.PerformanceMonitorContext;
import com.evtanix.performancemonitor.utils.FileUtil;
import com.evtanix.performancemonitor.utils.GsonUtils;
import com.evtanix.performancemonitor.utils.HttpUtil;
import com.evtanix.performancemonitor.utils.MonitorUtil;

import java.io.File;

public final class SendRunnable implements Runnable {

    @NonNull
    private final String filePath;

    @NonNull
    private final ISendCallback callback;

    @NonNull
    private String type = "";

    public SendRunnable(@NonNull String filePath, @NonNull ISendCallback callback) {
        this.filePath = filePath;
        this.callback = callback;
    }

    /**
     * Optional prefix placed before the app id; null becomes the empty string. Returns this so it
     * can be chained after the constructor.
     */
    public final SendRunnable type(@Nullable String type){
        this.type = (type != null) ? type : "";
        return this;
    }


    /**
     * Returns false both when the file is absent and when the deletion fails.
     */
    private boolean deleteFile(@NonNull String path){
        final File file = new File(path);
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

    @Override
    public void run() {
        String content = FileUtil.readFile(filePath);

        //防止file_content为空时，向服务器传null参数
        if (TextUtils.isEmpty(content)){
            PMLog.w("HX_CRASH_NETWORK", "SendRunnable->TextUtils.isEmpty(content)");
            // A missing or empty file is neither sent nor deleted, and only onSendFinished is
            // called.
            callback.onSendFinished(filePath);
            return;
        }

        final PerformanceMonitorContext performanceMonitorContext =
                PerformanceMonitor.getPMContext();

        String uid = performanceMonitorContext.provideUid();

        //如果uid 为空/null；则赋予随机值
        if (TextUtils.isEmpty(uid) || TextUtils.equals(uid, "null")){
            uid = "none-" + MonitorUtil.randomString();
        }

        final ExceptionSendBean bean = new ExceptionSendBean();

        final String appId = performanceMonitorContext.provideAppId();

        // With type "native_" and app id "abc" the id becomes "native_abc"; a null app id gives
        // "none" with no prefix.
        bean.setAppId(appId != null ? type + appId : "none");
        bean.setUserId(uid);
        bean.setContent(content);

        String requestBody = GsonUtils.INSTANCE.obj2String(bean);
        // A null JSON string means serialization threw. The file is kept, and the run still ends
        // with onSendFinished.
        if (requestBody == null) {
            callback.onSendFail("json == null");
        }else {
            // 发送成功之后删除本地文件
            boolean result = HttpUtil.postInfo(requestBody,
                    performanceMonitorContext.provideExceptionPostUrl());
            if (result) {

                PMLog.i("HX_CRASH_NETWORK", "Monitor Info Send Successful");

                if (deleteFile(filePath)) {
                    PMLog.i("HX_CRASH_NETWORK", "Monitor Info File Delete Successful");
                } else {
                    PMLog.e("HX_CRASH_NETWORK", "Monitor Info File Delete Failed");
                }

                callback.onSendSuccess(filePath);
            } else {
                PMLog.e("HX_CRASH_NETWORK", "Monitor Info Send Failed");
                callback.onSendFail("postJson　failed");
            }
        }
        callback.onSendFinished(filePath);
    }


}
