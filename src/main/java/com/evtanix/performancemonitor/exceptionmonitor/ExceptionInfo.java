/*
 * Holds one exception record built by the crash handler and tells the saving code where and under
 * which name to write it. The file name joins the exception qualifier with a suffix. That suffix
 * defaults to _exception.log and is replaced for startup exceptions. The directory is fixed and
 * the monitor type is 1. flushString starts from the shared common info and appends the
 * monitorType line and the opening of the monitorInfo entry.
 */
package com.evtanix.performancemonitor.exceptionmonitor;

import androidx.annotation.Keep;

import com.evtanix.performancemonitor.CommonInfo;
import com.evtanix.performancemonitor.MonitorInfo;

@Keep
public class ExceptionInfo implements MonitorInfo {

    /**
     * With qualifier Q the startup file is named Qstartup_exception.log, while the default suffix
     * gives Q_exception.log.
     */
    public static final String STARTUP_EXCEPTION_SUFFIX = "startup_exception.log";
    //异常的堆栈信息
    private String exceptionStack;

    //异常类型
    private String exceptionType;

    //异常标识
    private String exceptionQualifier;

    //异常发生的时间
    private String exceptionTime;

    //网络类型
    private String networkType;

    //cbas内容
    private String cbasInfo;

    //进程
    private String process;

    //构建类型
    private String buildType;

    //文件名称后缀，启动异常使用单独的后缀
    private String exceptionFileNameSuffix = "_exception.log";

    public String getBuildType() {
        return buildType;
    }

    public String getCbasInfo() {
        return cbasInfo;
    }

    public String getExceptionQualifier() {
        return exceptionQualifier;
    }

    public String getExceptionStack() {
        return exceptionStack;
    }

    public String getExceptionTime() {
        return exceptionTime;
    }

    public String getExceptionType() {
        return exceptionType;
    }

    public String getNetworkType() {
        return networkType;
    }

    public String getProcess() {
        return process;
    }

    public void setBuildType(String anrBuildType) {
        this.buildType = anrBuildType;
    }

    public void setCbasInfo(String cbasInfo) {
        this.cbasInfo = cbasInfo;
    }

    public void setExceptionFileNameSuffix(String exceptionFileNameSuffix) {
        this.exceptionFileNameSuffix = exceptionFileNameSuffix;
    }

    public void setExceptionQualifier(String anrQualifier) {
        this.exceptionQualifier = anrQualifier;
    }

    public void setExceptionStack(String exceptionStack) {
        this.exceptionStack = exceptionStack;
    }

    public void setExceptionTime(String anrTime) {
        this.exceptionTime = anrTime;
    }

    public void setExceptionType(String anrType) {
        this.exceptionType = anrType;
    }

    /**
     * 获取当前异常的文件名
     * @return 当前异常的文件名
     */
    @Override
    public String getFilename() {
        // The qualifier is used as is, so a null qualifier yields a name beginning with the text
        // null.
        return this.exceptionQualifier +  exceptionFileNameSuffix;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setProcess(String process) {
        this.process = process;
    }

    @Override
    public String getFilepath() {
        return "/performancemonitor/exception/";
    }

    @Override
    public int getMonitorType() {
        // Same value as the monitorType written out by flushString.
        return 1;
    }

    @Override
    public String flushString() {
        // The result ends right after monitorInfo=, with no value or line break following it.
        StringBuilder sb = new StringBuilder(CommonInfo.getInfoString());
        sb.append("monitorType")
                .append("=")
                .append(1)
                .append("\r\n")
                .append("monitorInfo")
                .append("=");
        return sb.toString();
    }
}
