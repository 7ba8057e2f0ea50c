/*
 * Builds a trace id from the two ints through IdGenerator and logs it at debug level. If
 * generation throws, the exception is logged and an empty string is returned.
 */
package monitor.util;

import androidx.annotation.NonNull;

import util.IdGenerator;

public final class TraceUtils {

    @NonNull
    public static String genTraceId(int i, int j) {
        String traceId = "";
        try {
            MonitorLog.logDebug("ElkLogUtils", "genTraceId " + IdGenerator.generateId(i, j));
            traceId = IdGenerator.generateId(i, j);
        } catch (Exception e) {
            MonitorLog.logException("ElkLogUtils", e, e.getMessage());
        }
        return traceId;
    }
}
