/*
 * Callback for receiving one event, identified by module name and event id, with an optional
 * attribute map.
 */
package app.monitor.event;

import java.util.Map;

public interface EventListener2 {
    void onEvent(String str, String str2, Map<String, ? extends Object> map);
}
