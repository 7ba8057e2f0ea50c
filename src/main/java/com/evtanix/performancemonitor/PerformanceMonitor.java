package com.evtanix.performancemonitor;

import android.content.Context;

import com.evtanix.performancemonitor.exceptionmonitor.ExceptionHandler;
import com.evtanix.performancemonitor.exceptionmonitor.ExceptionInfo;
import com.evtanix.performancemonitor.interfaces.PerformanceErrorListener;
import com.evtanix.performancemonitor.securitymode.SecurityMode;
import com.evtanix.performancemonitor.send.SubmitHistoryFileManager;

/**
 * The crash monitor: start installs the uncaught-exception handler that writes each crash to a
 * file, applies the security mode, and sends the crash files left by earlier runs.
 */
public final class PerformanceMonitor {

    private static final String TAG = "PerformanceMonitor";

    private static volatile Context mContext;
    private static volatile PerformanceMonitorContext pmContext;
    private static volatile PerformanceErrorListener performanceErrorListener;
    private static volatile boolean started;

    private PerformanceMonitor() {
    }

    public static synchronized void start(EntryParameter parameter) {
        if (started || parameter == null || parameter.getContext() == null || parameter.getMpmContext() == null) {
            PMLog.w(TAG, "start -> already started or parameter incomplete");
            return;
        }
        started = true;
        PMLog.setEnabled(parameter.isLogSwitch());
        mContext = parameter.getContext().getApplicationContext() != null
                ? parameter.getContext().getApplicationContext() : parameter.getContext();
        pmContext = parameter.getMpmContext();

        if (parameter.isSecurityModeSwitch() && parameter.getSecurityModeConfig() != null) {
            SecurityMode.getInstance().init(mContext, parameter.getSecurityModeConfig());
        }
        if (parameter.isExceptionSwitch()) {
            Thread.setDefaultUncaughtExceptionHandler(
                    new ExceptionHandler(mContext, Thread.getDefaultUncaughtExceptionHandler()));
            final String dirPath = InfoWriter.getDirPath(mContext, new ExceptionInfo());
            Thread sender = new Thread(new Runnable() {
                @Override
                public void run() {
                    SubmitHistoryFileManager.INSTANCE.submitStackTraces(dirPath, "");
                }
            }, "pm-history-sender");
            sender.setDaemon(true);
            sender.start();
        }
        PMLog.i(TAG, "start end");
    }

    public static PerformanceMonitorContext getPMContext() {
        return pmContext;
    }

    public static Context getMContext() {
        return mContext;
    }

    /**
     * Null: this app registers no listener, so a crash only goes on to the previous handler.
     */
    public static PerformanceErrorListener getPerformanceErrorListener() {
        return performanceErrorListener;
    }
}
