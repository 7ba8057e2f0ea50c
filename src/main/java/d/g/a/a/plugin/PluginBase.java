/*
 * Gives monitor plugins a shared lifecycle. init binds the application and looks up the plugin's
 * AggregatorConfig by its name. Only when that config exists and is open does init register for
 * lifecycle callbacks and build metrics. start and stop move between STARTED and STOPPED and call
 * the subclass hooks. destroy stops the plugin if needed, marks it DESTROYED and calls release.
 * Every entry point checks isSupported first, so a plugin whose config was missing at init stays
 * inert. Because the config object is held, a later changeSwitch on it takes effect at the next
 * check.
 */
package d.g.a.a.plugin;

import android.app.Application;

import androidx.annotation.NonNull;

import com.evtanix.android.monitor.strategy.bean.StrategyConfigListBean;

import monitor.platform.PlatformInfo;
import d.g.a.a.strategy.AggregatorConfig;
import d.g.a.a.strategy.StrategyManager;
import monitor.util.MonitorLog;
import monitor.util.lifecycle.LifecycleCallback;
import monitor.util.lifecycle.LifecycleHelper;

import java.security.InvalidParameterException;

public abstract class PluginBase implements NamedPlugin, LifecycleCallback {

    private static final int INIT = 0;
    private static final int STARTED = 2;
    private static final int STOPPED = 4;
    private static final int DESTROYED = 8;
    private static final String TAG = "Monitor.Plugin";
    protected Application application;
    protected PlatformInfo appConfig;
    protected String pluginId;
    private AggregatorConfig aggregatorConfig;
    /**
     * Volatile, so a state write is visible to other threads. DESTROYED is terminal, because start
     * and stop both refuse to act once it is set.
     */
    private volatile int state = INIT;

    public AggregatorConfig getAggregatorConfig() {
        return aggregatorConfig;
    }

    public boolean isDisabledByDefault() {
        return false;
    }

    public void init(String pluginId, Application application, PlatformInfo config) {
        // A second init is rejected, since application is set only here.
        if (this.application != null) {
            throw new InvalidParameterException("plugin duplicate init, application != null");
        }
        if (application == null) {
            throw new InvalidParameterException("plugin init error, app == null");
        }
        this.application = application;
        this.appConfig = config;
        this.pluginId = pluginId;
        // Read once, so configs that StrategyManager stores later do not reach an already
        // initialised plugin.
        aggregatorConfig = StrategyManager.INSTANCE.getPlugin(getName());
        // Unsupported plugins return before registering, so they get no onForegroundChanged calls
        // and no metrics.
        if (!isSupported()) {
            return;
        }
        LifecycleHelper.getInstance().register(this);

        initMetrics();
    }

    protected abstract void initMetrics();

    public void destroy() {
        if (!isSupported()) {
            MonitorLog.logDebug(TAG, "[destroy] %s fail, plugin not isSupport", getClass().getSimpleName());
            return;
        }
        // Stopping first lets onStop cancel pending work before release runs.
        if (isStarted()) {
            stop();
        }
        if (isDestroyed()) {
            MonitorLog.logDebug(TAG, "[destroy] %s fail, plugin already destroyed", getClass().getSimpleName());
            return;
        }
        state = DESTROYED;
        LifecycleHelper.getInstance().unregister(this);
        release();
    }

    protected abstract void release();

    public boolean isDestroyed() {
        return state == DESTROYED;
    }

    public boolean isStarted() {
        return state == STARTED;
    }

    /**
     * 策略配置存在且开启时才支持
     */
    public boolean isSupported() {
        return aggregatorConfig != null && aggregatorConfig.isOpen();
    }

    public void start() {
        if (!isSupported()) {
            MonitorLog.logDebug(TAG, "[start] %s plugin is not support", getClass().getSimpleName());
            return;
        }
        if (isStarted()) {
            MonitorLog.logDebug(TAG, "[start] %s fail, plugin already started", getClass().getSimpleName());
            return;
        }
        if (isDestroyed()) {
            MonitorLog.logDebug(TAG, "[start] %s fail, plugin already destroyed", getClass().getSimpleName());
            return;
        }
        // State is set before onStart runs, so a nested start call during onStart is refused.
        state = STARTED;
        onStart();
    }

    protected abstract void onStart();

    public void stop() {
        if (!isSupported()) {
            MonitorLog.logDebug(TAG, "[stop] %s plugin is not support", getClass().getSimpleName());
            return;
        }
        if (isDestroyed()) {
            MonitorLog.logDebug(TAG, "[stop] %s fail, plugin already started", getClass().getSimpleName());
            return;
        }
        // Only a STARTED plugin is stopped. A STOPPED plugin can later be started again, since
        // start checks only for STARTED and DESTROYED.
        if (!isStarted()) {
            MonitorLog.logDebug(TAG, "[stop] %s fail, plugin is never start", getClass().getSimpleName());
            return;
        }

        state = STOPPED;
        onStop();
    }

    protected abstract void onStop();

    /**
     * The default ignores foreground changes; PerformanceMonitor2 overrides it.
     */
    @Override
    public void onForegroundChanged(boolean foreground) {
    }

    abstract public boolean acceptsGatherSwitch(int gatherSwitch);

    public abstract AggregatorConfig createAggregatorConfig(@NonNull StrategyConfigListBean config);
}
