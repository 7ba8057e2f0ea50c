/*
 * Turns log calls into LogMessage objects and sends them through the shared ElkClient.
 * Constructing a sink initializes ElkClient. Each log call builds a base JSON of code, device
 * model and the app id from an ElkMessage, merges any caller JSON fields on top, and attaches the
 * result as the message's extra object; logSimple takes the same path with no extra fields.
 */
package app.monitor.log.elk;

import android.app.Application;

import app.monitor.log.LogSink;

import monitor.platform.PlatformInfo;
import monitor.util.MonitorLog;
import message.LogMessage;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import app.monitor.log.elk.message.ElkMessage;

public final class ElkLogSink implements LogSink {
    public static final Companion Companion = new Companion(null);
    private final String appId;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public ElkLogSink(Application application, PlatformInfo platformInfo, String appId) {
        Intrinsics.checkParameterIsNotNull(application, "application");
        Intrinsics.checkParameterIsNotNull(platformInfo, "config");
        Intrinsics.checkParameterIsNotNull(appId, "appId");
        this.appId = appId;
        ElkClient.INSTANCE.initialize(application, platformInfo);
    }

    /**
     * Copies every key of the source into the target and overwrites keys of the same name, so a
     * caller field named str3 replaces the app id. A JSONException stops the copy and keeps the
     * keys already copied.
     */
    private final void copyFields(JSONObject jSONObject, JSONObject jSONObject2) {
        Iterator<String> keys = jSONObject.keys();
        try {
            while (keys.hasNext()) {
                String str = keys.next();
                jSONObject2.put(str, jSONObject.opt(str));
            }
        } catch (JSONException e) {
            MonitorLog.logException("Monitor.ELK", e, e.getMessage());
        }
    }

    @Override
    public void logSimple(String str, String str2, String str3) {
        Intrinsics.checkParameterIsNotNull(str, "logType");
        Intrinsics.checkParameterIsNotNull(str2, "bt");
        logWithJson(str, str2, str3, null);
    }

    @Override
    public void logWithJson(String logType, String bt, String msg, JSONObject extObject) {
        Intrinsics.checkParameterIsNotNull(logType, "logType");
        Intrinsics.checkParameterIsNotNull(bt, "bt");
        // Mask 3 selects the defaults for both arguments, giving code 0 and an empty message;
        // toJson then writes code 0 and omits msg.
        ElkMessage elkMessage = new ElkMessage(0, null, 3, null);
        elkMessage.setExtra(this.appId);
        JSONObject jSONObject = elkMessage.toJson();
        if (extObject != null) {
            copyFields(extObject, jSONObject);
        }
        // The third argument is the fixed string "unknow".
        LogMessage create = LogMessage.create(logType, bt, "unknow", msg);
        Intrinsics.checkExpressionValueIsNotNull(create, "businessLogMessage");
        create.setExtObject(jSONObject);
        ElkClient.INSTANCE.send(create);
    }
}
