/*
 * Static entry point that forwards a key/value event to the running monitor's AggregatorSupervisor
 * plugin.
 */
package d.g.a.a.monitor;

import app.monitor.HXMonitor;

/**
 * Monitor 相关API操作
 */
public final class MonitorFacade {
    public static final MonitorFacade INSTANCE = new MonitorFacade();

    private MonitorFacade() {
    }

    /**
     * 推送message到聚合器
     *
     * @param message 这是个key值
     * @param value 业务含义的value值
     */
    public final void pushMessage(String message, int value) {
        HXMonitor monitor = HXMonitor.Companion.getInstance();
        // Does nothing when the monitor does not exist or the supervisor plugin is not installed.
        AggregatorSupervisor aggregatorSupervisor = monitor != null ? monitor.getPlugin(AggregatorSupervisor.class) : null;
        if (aggregatorSupervisor != null) {
            aggregatorSupervisor.pushMessage(message,value);
        }
    }



}
