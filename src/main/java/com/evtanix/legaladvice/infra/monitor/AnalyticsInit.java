/*
 * Hooks the web monitor plugin of the running HXMonitor so that every JavaScript error report it
 * collects gets the app's version name added. `init` looks up the plugin and its scene options for
 * the current app id, keeps them in a static field, and installs `AppVersionInjector` as the error
 * callback. If the monitor, the plugin or the options are missing, nothing is installed.
 */
package com.evtanix.legaladvice.infra.monitor;

import com.evtanix.legaladvice.LegalApplication;
import com.evtanix.legaladvice.common.utils.KeyboardUtils;

import app.monitor.HXMonitor;
import monitor.web.plugin.WebMonitorOptions;
import monitor.web.plugin.WebMonitorPlugin;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import org.json.JSONException;
import org.json.JSONObject;

public final class AnalyticsInit {

    private AnalyticsInit() {

    }

    public final static AnalyticsInit INSTANCE = new AnalyticsInit();

    /**
     * Holds the options found by the last init call, or null when the lookup failed. Calling init
     * again overwrites it.
     */
    private static WebMonitorOptions analyticsService;

    /**
     * The null checks run as a chain: a missing monitor skips the plugin lookup, and a missing
     * plugin skips the options lookup, so init never throws on an absent piece.
     */
    public final void init() {
        HXMonitor instance = HXMonitor.Companion.getInstance();
        WebMonitorPlugin plugin = instance == null ? null
                : instance.getPlugin(WebMonitorPlugin.class);
        WebMonitorOptions webMonitorOptions = plugin == null ? null
                : plugin.getSceneWebMonitorPlugin(AppIdProvider.INSTANCE.getAppId());
        analyticsService = webMonitorOptions;
        if (analyticsService != null) {
            analyticsService.setErrorCallback(new AppVersionInjector());
        }
    }

    /**
     * Implements Kotlin's Function3 so that the plugin can call it as a lambda. invoke forwards to
     * addAppVersion and returns Unit, as Kotlin requires.
     */
    final static class AppVersionInjector implements Function3<JSONObject, String, Integer, Unit> {
        public void addAppVersion(JSONObject jsData, String sourceUrl, Integer colno) {
            if (jsData != null) {
                try {
                    // Adds or replaces the "appVersion" key in the error's JSON in place. A
                    // JSONException is only printed, and the report goes out without the field.
                    jsData.put("appVersion",
                            KeyboardUtils.getAppVersionName(LegalApplication.Companion.getApplication()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public Unit invoke(JSONObject jsData, String sourceUrl, Integer colno) {
            addAppVersion(jsData, sourceUrl, colno);
            return Unit.INSTANCE;
        }
    }
}
