/*
 * Single shared logging entry point that forwards each call to a replaceable LogSink. Until
 * setSink installs a sink, both log methods check their arguments and then do nothing, so log
 * calls made before setup are dropped instead of failing.
 */
package app.monitor.log;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class LogFacade implements LogSink {
    public static final LogFacade INSTANCE = new LogFacade();
    /**
     * volatile so a sink set on one thread is seen by log calls on other threads.
     */
    private static volatile LogSink sink;

    private LogFacade() {
    }

    @Override
    public void logSimple(String str, String str2, String str3) {
        Intrinsics.checkParameterIsNotNull(str, "logType");
        Intrinsics.checkParameterIsNotNull(str2, "bt");
        // Read once into a local so a concurrent setSink cannot swap the sink between the null
        // check and the call.
        LogSink logSink = sink;
        if (logSink != null) {
            logSink.logSimple(str, str2, str3);
        }
    }

    @Override
    public void logWithJson(String str, String str2, String str3, JSONObject jSONObject) {
        Intrinsics.checkParameterIsNotNull(str, "logType");
        Intrinsics.checkParameterIsNotNull(str2, "bt");
        LogSink logSink = sink;
        if (logSink != null) {
            logSink.logWithJson(str, str2, str3, jSONObject);
        }
    }

    public final void setSink(LogSink logSink) {
        Intrinsics.checkParameterIsNotNull(logSink, "service");
        sink = logSink;
    }
}
