/*
 * Connects the event monitor to the plugin lifecycle. Init creates the event module, stop disables
 * each cached stats factory's delegate, and release does the same and then clears the factory
 * cache. A foreground change makes each delegate upload. The plugin is supported only when at
 * least one event strategy is registered. Each strategy config parsed from JSON is stored in
 * EventStrategyRegistry under its module and returned as the aggregator config.
 */
package monitor.event;

import app.monitor.stats.factory.StatsFactoryImpl;
import app.monitor.stats.factory.StatsFactoryRegistry;

import com.evtanix.android.monitor.customize.stragety.EventStrategyBean;
import com.evtanix.android.monitor.customize.stragety.EventStrategyRegistry;
import com.evtanix.android.monitor.strategy.bean.StrategyConfigListBean;

import d.g.a.a.plugin.PluginBase;
import d.g.a.a.strategy.AggregatorConfig;

import monitor.util.JsonUtils;
import monitor.util.MonitorLog;

import java.util.Iterator;

public final class EventMonitorPlugin extends PluginBase {

    @Override
    protected void initMetrics() {
        EventMonitor.INSTANCE.initModule();
        MonitorLog.logDebug("Monitor.Event", "HXEventMonitorPlugin initPlugin");
    }

    @Override
    protected void onStart() {
        MonitorLog.logDebug("Monitor.Event", "HXEventMonitorPlugin startPlugin");
    }

    @Override
    protected void onStop() {
        MonitorLog.logDebug("Monitor.Event", "HXEventMonitorPlugin stop");
        Iterable<StatsFactoryImpl> factories = StatsFactoryRegistry.INSTANCE.getCache().values();
        Iterator<StatsFactoryImpl> iterator = factories.iterator();
        while (iterator.hasNext()) {
            StatsFactoryImpl factory = iterator.next();
            factory.getDelegate().disable();
        }
    }

    @Override
    protected void release() {
        // Delegates are disabled before the cache is cleared, so factories dropped from the
        // registry are switched off first.
        onStop();
        MonitorLog.logDebug("Monitor.Event", "HXEventMonitorPlugin destroyPlugin");
        StatsFactoryRegistry.INSTANCE.getCache().clear();

    }

    @Override
    public boolean isSupported() {
        return EventStrategyRegistry.INSTANCE.getStrategyCount() > 0;
    }

    @Override
    public void onForegroundChanged(boolean isForeground) {
        // Uploads whether isForeground is true or false.
        MonitorLog.logDebug("Monitor.Event", "plugin onForeground");
        Iterable<StatsFactoryImpl> factories = StatsFactoryRegistry.INSTANCE.getCache().values();
        Iterator<StatsFactoryImpl> iterator = factories.iterator();
        while (iterator.hasNext()) {
            StatsFactoryImpl factory = iterator.next();
            factory.getDelegate().upload();
        }
    }

    @Override
    public boolean acceptsGatherSwitch(int gatherSwitch) {
        return true;
    }

    @Override
    public AggregatorConfig createAggregatorConfig(StrategyConfigListBean configListBean) {
        // Returns null when the config string is missing or does not parse; only a parsed bean is
        // registered.
        String config = configListBean.getConfig();
        if (config != null) {
            EventStrategyBean bean = JsonUtils.fromJson(config, EventStrategyBean.class);
            if (bean != null) {
                String module = configListBean.getModule();
                EventStrategyRegistry.INSTANCE.putStrategy(module, bean);
                return bean;
            }
        }

        return null;
    }

    @Override
    public String getName() {
        return "event";
    }

}
