/*
 * Keeps one CostStageRecorder per launch type in a single process-wide registry, creating each
 * recorder the first time its type is asked for. Holder's static fields build that registry when
 * Companion.getInstance first touches Holder.
 */
package app.monitor.launch;

import app.monitor.launch.stage.CostStageRecorder;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CostTrackerRegistry {
    private final Map<String, CostStageRecorder> recorders;

    private CostTrackerRegistry() {
        this.recorders = new LinkedHashMap<>();
    }

    public CostStageRecorder getRecorder(String launchType) {
        // A null launch type shares the "default" recorder. Repeated calls with the same type
        // return the same recorder, so stages recorded through one caller are visible to every
        // other caller of that type.
        String type = launchType != null ? launchType : "default";
        CostStageRecorder recorder = recorders.get(type);
        if (recorder == null) {
            CostStageRecorder newRecorder = new CostStageRecorder();
            recorders.put(type, newRecorder);
        }
        return recorders.get(type);
    }

    private static final class Holder {
        public static final Holder instance = new Holder();
        private static final CostTrackerRegistry registry = new CostTrackerRegistry();

        public CostTrackerRegistry getRegistry() {
            return registry;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public CostTrackerRegistry getInstance() {
            return Holder.instance.getRegistry();
        }
    }

    public static final Companion companion = new Companion();
}
