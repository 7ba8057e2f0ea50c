/*
 * Builds a small JSON record from a numeric code, a message, the device model read during
 * construction and an optional extra string. toJson writes only values that are set, under the
 * keys code, msg, str2 and str3.
 */
package app.monitor.log.elk.message;

import android.text.TextUtils;

import monitor.util.DeviceInfo;
import monitor.util.MonitorLog;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class ElkMessage {
    public static final Companion Companion = new Companion(null);
    private final int code;
    private String deviceModel;
    private String extra;
    private final String message;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public ElkMessage(int code, String message) {
        Intrinsics.checkParameterIsNotNull(message, "message");
        this.code = code;
        this.message = message;
        this.deviceModel = "";
        this.extra = "";
        loadDeviceModel();
    }

    /**
     * Defaulting constructor: bit 1 of mask replaces code with 0 and bit 2 replaces message with
     * an empty string; for example, mask 3 gives (0, "") whatever values are passed.
     */
    public ElkMessage(int code, String message, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 0 : code, (mask & 2) != 0 ? "" : message);
    }

    private final void loadDeviceModel() {
        String aboutPhone = DeviceInfo.getAboutPhone();
        Intrinsics.checkExpressionValueIsNotNull(aboutPhone, "HXMonitorDeviceUtils.getAboutPhone()");
        // Read once per message at construction, so every toJson call on this object reports the
        // same model.
        this.deviceModel = aboutPhone;
    }

    // Skips unset values: Integer.MIN_VALUE and empty strings
    private final void putIfPresent(JSONObject jSONObject, String str, Object obj) throws JSONException {
        // Also skips writing when the target is null or the key is empty. Example: a code of
        // Integer.MIN_VALUE or a deviceModel of "" leaves that key out, while a code of 0 is
        // written.
        if (jSONObject != null && !TextUtils.isEmpty(str)) {
            if (!(obj instanceof Integer) || !Intrinsics.areEqual(obj, Integer.valueOf(Integer.MIN_VALUE))) {
                if (!(obj instanceof String) || !TextUtils.isEmpty((String) obj)) {
                    jSONObject.put(str, obj);
                }
            }
        }
    }

    public final void setExtra(String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.extra = str;
    }

    public final JSONObject toJson() {
        JSONObject jSONObject = new JSONObject();
        try {
            putIfPresent(jSONObject, "code", Integer.valueOf(this.code));
            putIfPresent(jSONObject, "msg", this.message);
            putIfPresent(jSONObject, "str2", this.deviceModel);
            putIfPresent(jSONObject, "str3", this.extra);
        } catch (JSONException e) {
            MonitorLog.logException("Monitor.Elk", e, e.getMessage());
        }
        return jSONObject;
    }
}
