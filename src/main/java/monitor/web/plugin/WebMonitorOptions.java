/*
 * Switches for the white-screen, slow-request and run-circle checks, plus a callback receiving
 * error details as a JSON object, string and integer.
 */
package monitor.web.plugin;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import org.json.JSONObject;

public interface WebMonitorOptions {
    void setWhiteScreenEnabled(boolean enabled);

    void setErrorCallback(Function3<? super JSONObject, ? super String, ? super Integer, Unit> callback);

    void setSlowRequestEnabled(boolean enabled);

    void setRunCircleEnabled(boolean enabled);
}
