/*
 * Callback handed every web monitor message before aggregation handles it.
 */
package monitor.web.plugin;

import app.monitor.web.MonitorMessage;

public interface DataInterceptor {
    void onDataReceived(MonitorMessage data);
}
