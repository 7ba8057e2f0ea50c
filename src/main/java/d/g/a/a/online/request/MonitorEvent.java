/*
 * Holds the fields of one presence event and turns them into the JSON body that the request posts.
 * Factory.create sets only eventId. fillFrom then copies every other field from AppInfoConfig and
 * stamps the time. toJson must come after fillFrom: before it, each string field is null,
 * org.json's put drops keys with null values, and logtime would be formatted from 0.
 */
package d.g.a.a.online.request;

import clock.Clock;
import clock.ClockProvider;
import log.util.DateUtil;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public final class MonitorEvent {
    public static final Factory Companion = new Factory(null);
    private String appId;
    private String baseMd5;
    private String deviceUuid;
    private String userId;
    private long logTime;
    private String eventId;
    private String netType;
    private String bundleId;
    private String appVersion;
    private String deviceVersion;
    private String deviceModel;
    private String osName;
    private String sdkVersion;

    @NotNull
    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("app_id", appId);
            json.put("base_md5", baseMd5);
            json.put("d_uuid", deviceUuid);
            json.put("userId", userId);
            // The time is kept as milliseconds and formatted to text only here, during
            // serialization.
            json.put("logtime", DateUtil.formatTime(logTime));
            json.put("event_id", eventId);
            json.put("net", netType);
            json.put("a_bundle_id", bundleId);
            json.put("a_ver_app", appVersion);
            json.put("d_ver", deviceVersion);
            json.put("d_model", deviceModel);
            json.put("d_os", osName);
            json.put("s_ver", sdkVersion);
        } catch (JSONException e) {
            // The JSONException is rethrown unchecked, so callers of toJson need no checked
            // handling.
            throw new RuntimeException(e);
        }
        return json;
    }

    public final void fillFrom(@NotNull AppInfoConfig appInfoConfig) {
        Clock clock;

        Intrinsics.checkParameterIsNotNull(appInfoConfig, "config");
        appId = appInfoConfig.getAppId();
        baseMd5 = appInfoConfig.getBaseMd5();
        deviceUuid = appInfoConfig.getDeviceUuid();
        userId = appInfoConfig.getUserId();
        // Uses the time source from ClockProvider. logTime records when the event is filled, and
        // the request is built right after on the same thread.
        clock = ClockProvider.getClock();
        logTime = clock.getTimeMillis();
        netType = appInfoConfig.getNetworkType();
        bundleId = appInfoConfig.getPackageName();
        appVersion = appInfoConfig.getAppVersion();
        deviceVersion = appInfoConfig.getDeviceVersion();
        deviceModel = appInfoConfig.getDeviceModel();
        osName = appInfoConfig.getOsName();
        sdkVersion = appInfoConfig.getSdkVersion();
    }

    public static final class Factory {
        private Factory() {
        }

        public /* synthetic */ Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns a new event with only eventId set, and rejects a null id. The caller must still
         * run fillFrom.
         */
        public final MonitorEvent create(@NotNull String eventId) {
            Intrinsics.checkParameterIsNotNull(eventId, "eventId");
            MonitorEvent monitorEvent = new MonitorEvent();
            monitorEvent.eventId = eventId;
            return monitorEvent;
        }
    }
}
