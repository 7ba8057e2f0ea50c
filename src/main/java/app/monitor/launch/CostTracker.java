/*
 * Gives callers one shared entry point that returns the CostStageRecorder for a launch type by
 * delegating to the registry singleton.
 */
package app.monitor.launch;

import app.monitor.launch.stage.CostStageRecorder;

public final class CostTracker {

    private CostTracker() {
    }

    public CostStageRecorder getRecorder(String launchType) {
        return CostTrackerRegistry.companion.getInstance().getRecorder(launchType);
    }

    public static final CostTracker instance = new CostTracker();
}
