/*
 * Event listener that turns each event into a JSON object holding the data map plus an event_id
 * field. It wraps that object in a file log message for the module and hands it to the given sink.
 */
package monitor.event.aggregate;

import app.monitor.event.EventListener2;

import com.evtanix.android.monitor.uploads.buffer.message.MonitorFileLogMessage;

import d.g.a.a.logger.LogSink;

import log.cache.LogMessage;

import monitor.util.MonitorLog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class FileEventLogSink implements EventListener2 {

    public static final Companion Companion = new Companion();

    @Override
    public void onEvent(String module, String eventId, Map<String, ? extends Object> data) {
        try {
            MonitorLog.logDebug("Monitor.Event", module + ' ' + eventId + " onEvent");
            // A null data map gives an object holding only event_id. A JSONException is logged and
            // the event is dropped.
            JSONObject jsonObject = data != null ? new JSONObject(data) : new JSONObject();
            jsonObject.put("event_id", eventId);
            LogSink<LogMessage> sink = logConsumer;
            if (sink != null) {
                sink.add(MonitorFileLogMessage.FileLogMessageFactory.create$default(
                    MonitorFileLogMessage.Companion, jsonObject, module, null, 4, null));
            }
        } catch (JSONException e) {
            MonitorLog.logException("Monitor.Event", e, e.getMessage());
        }

    }

    /**
     * May be null, in which case events only produce the debug log line.
     */
    private final LogSink<LogMessage> logConsumer;

    public FileEventLogSink(LogSink<LogMessage> logConsumer) {
        this.logConsumer = logConsumer;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
