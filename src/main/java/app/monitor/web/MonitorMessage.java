/*
 * Immutable envelope that pairs a message type and a trace id with a JSON payload.
 * WhiteScreenMonitor builds one with type 0 for each finished page check and hands it to its
 * reporter. Equality and hashing cover all three fields.
 */
package app.monitor.web;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class MonitorMessage {
    private final JSONObject payload;
    private final String traceId;
    private final int type;

    public MonitorMessage(int type, String id, JSONObject msg) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(msg, "msg");
        this.type = type;
        this.traceId = id;
        this.payload = msg;
    }

    public final String getTraceId() {
        return this.traceId;
    }

    public final JSONObject getPayload() {
        return this.payload;
    }

    public final int getType() {
        return this.type;
    }

    public String toString() {
        return "type:" + this.type + "\ntraceId:" + this.traceId + "\nmsg:" + this.payload;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if ((obj instanceof MonitorMessage)) {
                MonitorMessage monitorMessage = (MonitorMessage) obj;
                return this.type == monitorMessage.type && Intrinsics.areEqual(this.traceId, monitorMessage.traceId) && Intrinsics.areEqual(this.payload, monitorMessage.payload);
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        // The fields are combined with multiplier 31, so for type 0 the result is
        // traceId.hashCode() * 31 + payload.hashCode(), and a null field counts as 0.
        int hashCode = this.type * 31;
        String traceId = this.traceId;
        int result = ((hashCode + (traceId != null ? traceId.hashCode() : 0)) * 31) + (this.payload != null ? this.payload.hashCode() : 0);
        return result;
    }
}
