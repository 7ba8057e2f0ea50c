/*
 * Log entry made of a JSON payload plus metadata: log time, user id, uid, trace id, net, module
 * and uuid. The factory's create stamps the current clock time, and applyLogger copies user id,
 * net, uid and uuid from an UploadConfigBase. getLogMessageContent serializes the payload with the
 * metadata keys merged in. parse turns such text back into an entry, reading the metadata from the
 * same keys.
 */
package com.evtanix.android.monitor.uploads.buffer.message;

import androidx.annotation.Keep;

import clock.ClockProvider;
import log.appinfo.CacheCreatorProvider;
import log.cache.LogMessage;
import app.upload.config.UploadConfigBase;
import monitor.util.TimeUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public final class MonitorFileLogMessage extends LogMessage {

    private static final String LOG_TIME = "logtime";
    private static final String U_ID = "u_id";
    private static final String TRACE_ID = "trace_id";
    private static final String USER_ID = "userId";
    private static final String NET = "net";
    private static final String MODULE = "module";
    private static final String UUID = "d_uuid";

    /**
     * Starts empty so getLogMessage works before any payload is set; create stores the caller's
     * JSONObject itself, not a copy.
     */
    private JSONObject message = new JSONObject();
    private long logTime;
    private String userId;
    private String uid;
    private String traceId;
    private String net;
    private String module;
    private String uuid;

    @Override
    public String getLogMessageContent() {
        String message = getLogMessage().toString();
        return message;
    }

    public final JSONObject getLogMessage() {
        JSONObject logMessage;
        try {
            // Copying through the text keeps the metadata keys added below out of the stored
            // payload, so repeated calls neither pile up keys nor alter the payload.
            logMessage = new JSONObject(message.toString());
        } catch (JSONException e) {
            // a JSONObject's own text always parses back
            throw new IllegalStateException(e);
        }

        // These keys overwrite any payload keys of the same name, and null fields are written as
        // empty strings, so every metadata key is always present.
        appendKeyValue(logMessage, LOG_TIME, TimeUtils.INSTANCE.format(logTime));
        appendKeyValue(logMessage, USER_ID, userId);
        appendKeyValue(logMessage, U_ID, uid);
        appendKeyValue(logMessage, TRACE_ID, traceId);
        appendKeyValue(logMessage, NET, net);
        appendKeyValue(logMessage, MODULE, module);
        appendKeyValue(logMessage, UUID, uuid);

        return logMessage;
    }

    private void appendKeyValue(JSONObject obj, String key, Object value) {
        try {
            obj.put(key, value == null ? "" : value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void applyLogger(CacheCreatorProvider config) {
        // Other provider types leave the fields untouched; traceId, module and logTime are set
        // only by create or parse.
        if (config instanceof UploadConfigBase) {
            UploadConfigBase uploadConfig = (UploadConfigBase) config;
            userId = uploadConfig.getUserId();
            net = uploadConfig.getNet();
            uid = uploadConfig.getUid();
            uuid = uploadConfig.getUuid();
        }
    }

    public static final class FileLogMessageFactory {
        private FileLogMessageFactory() {

        }

        public static MonitorFileLogMessage create$default(FileLogMessageFactory factory, JSONObject message,
                String module, String traceId, int mask, Object marker) {
            // Mask bit 4 means the trace id argument was omitted, so it becomes null.
            return factory.create(message, module, (mask & 4) != 0 ? null : traceId);
        }

        public final MonitorFileLogMessage create(JSONObject message, String module,
                String traceId) {
            MonitorFileLogMessage logMessage = new MonitorFileLogMessage();
            logMessage.message = message;
            logMessage.traceId = traceId;
            logMessage.module = module;
            logMessage.logTime = ClockProvider.getClock().getTimeMillis();
            return logMessage;
        }

        public final MonitorFileLogMessage parse(String data) {
            if (data != null) {
                JSONObject message = null;
                try {
                    // Text that is not a JSON object is logged and makes parse return null, as
                    // null input does.
                    message = new JSONObject(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (message != null) {
                    MonitorFileLogMessage fileLogMessage = new MonitorFileLogMessage();
                    // optString returns an empty string for absent keys, so a missing logtime
                    // reaches TimeUtils.parse as empty.
                    String logTime = message.optString(LOG_TIME);
                    long fileTime = TimeUtils.INSTANCE.parse(logTime);
                    fileLogMessage.logTime = fileTime;
                    // The whole object becomes the payload, metadata keys included; getLogMessage
                    // later overwrites those keys with the field values.
                    fileLogMessage.message = message;
                    fileLogMessage.traceId = message.optString(TRACE_ID);
                    fileLogMessage.net = message.optString(NET);
                    fileLogMessage.userId = message.optString(USER_ID);
                    fileLogMessage.uid = message.optString(U_ID);
                    fileLogMessage.module = message.optString(MODULE);
                    fileLogMessage.uuid = message.optString(UUID);
                    return fileLogMessage;
                }
            }

            return null;
        }

        /* synthetic */ public FileLogMessageFactory(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final FileLogMessageFactory Companion = new FileLogMessageFactory(null);
}
