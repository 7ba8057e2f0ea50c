/*
 * A log destination that takes a log type, a bt value and a message, with an optional JSON object
 * of extra fields.
 */
package app.monitor.log;

import org.json.JSONObject;

public interface LogSink {
    void logSimple(String str, String str2, String str3);

    void logWithJson(String str, String str2, String str3, JSONObject jSONObject);
}
