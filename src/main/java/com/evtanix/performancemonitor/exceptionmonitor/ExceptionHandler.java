/*
 * Handles an uncaught throwable by recording it as an ExceptionInfo and then passing it on to the
 * previously installed handler. uncaughtException lets only the first call through, using a
 * compare-and-set flag. It asks SecurityMode whether the crash counts as a startup exception, then
 * builds the record through createExceptionInfo. That method shortens the printed stack trace,
 * adds the simple exception type plus network, CBAS, process and build details, and saves the
 * record with InfoWriter. The finally block keeps the default handler running even if recording or
 * the error listener throws.
 */
package com.evtanix.performancemonitor.exceptionmonitor;

import android.content.Context;

import com.evtanix.performancemonitor.InfoWriter;
import com.evtanix.performancemonitor.PMLog;
import com.evtanix.performancemonitor.PerformanceMonitor;
import com.evtanix.performancemonitor.interfaces.PerformanceErrorListener;
import com.evtanix.performancemonitor.securitymode.SecurityMode;
import com.evtanix.performancemonitor.utils.MonitorUtil;
import com.evtanix.performancemonitor.utils.NetWorkManager;

import sdk.device.android.core.udid.ProcessInfo;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.atomic.AtomicBoolean;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    // 用系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler mdefaultExceptionHandler;
    private Context mContext;
    private AtomicBoolean mIsHandleException = new AtomicBoolean(false);

    public ExceptionHandler(Context context, Thread.UncaughtExceptionHandler defaultExceptionHandler) {
        this.mContext = context;
        this.mdefaultExceptionHandler = defaultExceptionHandler;
    }

    public void createExceptionInfo(Throwable ex, boolean isStartupException) {
        ExceptionInfo exceptionInfo = new ExceptionInfo();
        exceptionInfo.setExceptionQualifier(MonitorUtil.getQualifier());
        exceptionInfo.setExceptionTime(MonitorUtil.getTimeString());

        StringWriter info = new StringWriter();
        PrintWriter printWriter = new PrintWriter(info);
        ex.printStackTrace(printWriter);

        StringBuffer exceptionStack = new StringBuffer(1000);
        exceptionStack.append(info.toString());
        String exceptionStackStr;
        //如果是StackOverflow，则拿出方法栈的首尾部分
        if (exceptionStack.indexOf("StackOverflowError") >= 0) {
            exceptionStackStr = MonitorUtil.takeHeadAndTail(exceptionStack);
        } else {
            exceptionStackStr = MonitorUtil.sunStringByLimit(exceptionStack);
        }
        exceptionInfo.setExceptionStack(exceptionStackStr);

        //设置Exception类型
        String exceptionFullName = ex.getClass().getName();
        // For java.lang.IllegalStateException the type becomes IllegalStateException; a class name
        // without a dot leaves the type unset.
        if (exceptionFullName.contains(".")) {
            int index = exceptionFullName.lastIndexOf(".");
            exceptionInfo.setExceptionType(exceptionFullName.substring(index + 1));
        }

        exceptionInfo.setNetworkType(NetWorkManager.getNetWorkType(mContext));
        exceptionInfo.setCbasInfo(PerformanceMonitor.getPMContext().provideCBASInfo());
        exceptionInfo.setProcess(ProcessInfo.getProcessName(PerformanceMonitor.getMContext()));
        exceptionInfo.setBuildType(PerformanceMonitor.getPMContext().provideAppBuildType());
        // Startup exceptions replace the default file name suffix, so they are saved under a
        // separate file name.
        if (isStartupException) {
            exceptionInfo.setExceptionFileNameSuffix(ExceptionInfo.STARTUP_EXCEPTION_SUFFIX);
        }
        //保存当前异常信息
        InfoWriter.save(exceptionInfo);
        PMLog.i("EXCEPTION_MONITOR", "createExceptionInfo end");
    }

    @Override
    public void uncaughtException(Thread thread, final Throwable ex) {
        // Any later call, such as a second thread crashing while the first is handled, returns at
        // once and never reaches the default handler.
        if (!mIsHandleException.compareAndSet(false, true)) return;
        PMLog.i("EXCEPTION_MONITOR", "uncaughtException: Throwable=" + ex.toString());

        boolean isStartupException = SecurityMode.getInstance().handleUncaughtException(ex);
        // With no stack trace the record is skipped and the throwable goes straight to the default
        // handler.
        if (ex.getStackTrace() == null) {
            this.mdefaultExceptionHandler.uncaughtException(thread, ex);
            return;
        }
        try {
            this.createExceptionInfo(ex, isStartupException);
            PerformanceErrorListener performanceErrorListener = PerformanceMonitor.getPerformanceErrorListener();
            if (null != performanceErrorListener) {
                performanceErrorListener.catchException();
            }
        } finally {
            PMLog.i("EXCEPTION_MONITOR", "Main process exit");
            this.mdefaultExceptionHandler.uncaughtException(thread, ex);
        }
    }
}
