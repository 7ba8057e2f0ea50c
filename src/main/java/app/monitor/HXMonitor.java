/*
 * Builds and runs a set of monitoring plugins for an Android application. The constructor
 * publishes the static instance and installs the log sink. Only in the main process does it then
 * queue plugin setup on a single-thread executor. Start, stop and destroy requests go through that
 * same executor, so they never overlap and run after any setup queued before them. Setup reads the
 * "main" strategy and, if it is open, initializes shared services, puts a supervisor plugin first
 * in the list and initializes every plugin. Builder checks required fields and fills defaults,
 * while Companion and getInstance expose the last-constructed monitor.
 */
package app.monitor;

import android.app.Application;

import app.baseinfo.MonitorInit;
import app.monitor.log.LogFacade;
import app.monitor.log.LogSink;
import app.monitor.log.elk.ElkLogSink;
import app.monitor.block.BlockWriter;
import app.upload.config.UploadConfig;
import d.g.a.a.logger.LoggerRegistry;
import d.g.a.a.monitor.SupervisorConfig;
import d.g.a.a.monitor.AggregatorSupervisor;
import d.g.a.a.plugin.PluginBase;
import d.g.a.a.strategy.AggregatorConfig;
import d.g.a.a.strategy.StrategyManager;
import monitor.platform.PlatformInfo;
import monitor.util.AppUtils;
import monitor.util.MonitorLog;
import monitor.util.lifecycle.LifecycleHelper;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class HXMonitor {
    private final Application application;
    private final String appId;
    /**
     * This is the Builder's own list, not a copy. Setup inserts the supervisor into it, so
     * getPlugins callers see the supervisor too, and every lifecycle loop walks plugins in list
     * order.
     */
    private final List<PluginBase> plugins;
    private final UploadConfig mappedUploadConfig;
    private final UploadConfig fileUploadConfig;
    /**
     * Every plugin lifecycle task is submitted here, and its single worker thread runs them one at
     * a time in submission order.
     */
    private final ExecutorService initThreadExecutor;
    private final PlatformInfo appConfig;
    private final LogSink elkService;
    /**
     * The switch-config file name from the Builder, handed to StrategyManager.init during setup.
     */
    private final String extraConfig;

    /**
     * Volatile so a monitor constructed on one thread is visible to getInstance on another; each
     * newly constructed monitor replaces the previous one.
     */
    private volatile static HXMonitor instance = null;

    public HXMonitor(Application application, String appId, List<PluginBase> plugins,
                      UploadConfig mappedUploadConfig, UploadConfig fileUploadConfig,
                      PlatformInfo appConfig, LogSink elkService, String extraConfig) {
        this.application = application;
        this.appId = appId;
        this.plugins = plugins;
        this.mappedUploadConfig = mappedUploadConfig;
        this.fileUploadConfig = fileUploadConfig;
        this.appConfig = appConfig;
        this.elkService = elkService;

        this.extraConfig = extraConfig;
        // The executor is created before initMonitorAsync, which submits setup to it.
        this.initThreadExecutor = Executors.newSingleThreadExecutor();

        MonitorLog.logDebug("Monitor.HXMonitor", "HXMonitor create");

        // This runs last in the constructor, after every field is assigned, because it publishes
        // this object and queues work that reads those fields.
        initMonitorAsync();
    }

    private void initMonitorAsync() {
        MonitorLog.logDebug("Monitor.HXMonitor", "HXMonitor initMonitorAsynchronous");
        // The instance is assigned before the main-process check, so getInstance and isInitialized
        // report a monitor even in processes where plugins are never set up.
        instance = this;

        // The log sink is installed in every process, ahead of the main-process gate.
        LogFacade.INSTANCE.setSink(elkService);

        // Outside the main process, setup is never queued, but later start, stop and destroy calls
        // still queue their loops over the plugins.
        if (!AppUtils.isMainProcess(application)) {
            MonitorLog.logError("Monitor.HXMonitor", "HXMonitor init error! not in MainProcess");
            return;
        }

        if(initThreadExecutor.isShutdown()) {
            MonitorLog.logError("Monitor.HXMonitor", "HXMonitor init initThreadExecutor isShutdown!!");
            return;
        }
        initThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                initPlugins();
            }
        });
    }

    /**
     * Runs on the executor thread. StrategyManager is initialized first because its "main"
     * strategy gates everything after it. If that strategy is missing or closed, no shared service
     * or plugin is initialized and the supervisor is not added.
     */
    private void initPlugins() {
        MonitorLog.logDebug("Monitor.HXMonitor", "HXMonitor initPlugin start!!");
        StrategyManager strategyManager = StrategyManager.INSTANCE;
        strategyManager.init(application, appId, extraConfig, appConfig);

        AggregatorConfig strategy = strategyManager.getPlugin("main");
        if (strategy == null || !strategy.isOpen()) {
            MonitorLog.logError("Monitor.HXMonitor", "HXMonitor init end-> strategy == null || !strategy.isOpen()");
            return;
        }
        MonitorInit.instance.init(appId, application, appConfig);
        LoggerRegistry.INSTANCE.init(fileUploadConfig, mappedUploadConfig, appConfig);
        LifecycleHelper.getInstance().init(application);

        SupervisorConfig config = new SupervisorConfig();
        AggregatorSupervisor supervisor = new AggregatorSupervisor(config);
        // Index 0 puts the supervisor ahead of caller-added plugins for init, start, stop and
        // destroy. For example, plugins [A, B] become [supervisor, A, B].
        plugins.add(0, supervisor);

        BlockWriter.INSTANCE.initialize(application, appConfig, appId);

        for (PluginBase plugin : plugins) {
            plugin.init(appId, application, appConfig);
        }

        MonitorLog.logDebug("Monitor.HXMonitor", "HXMonitor init end!!");
    }

    /**
     * This is queued behind any pending setup or start. Destroy reaches every plugin, including
     * ones disabled by default or never started.
     */
    public final void destroyAllPlugins () {
        if(initThreadExecutor.isShutdown()) {
            MonitorLog.logError("Monitor.HXMonitor", "destroyAllPlugins error! initThreadExecutor.isShutdown");
            return;
        }
        initThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                MonitorLog.logDebug("Monitor.HXMonitor", "stopAllPlugins start");
                for (PluginBase plugin : plugins) {
                    plugin.destroy();
                }
                MonitorLog.logDebug("Monitor.HXMonitor", "stopAllPlugins end");
            }
        });
    }

    public final Application getApplication() {
        return application;
    }


    /**
     * Matches by exact runtime class name, so an instance of a subclass of pluginClass is not
     * found; returns the first match or null. The supervisor is only findable after setup has
     * inserted it.
     */
    public final <T extends PluginBase> T getPlugin(Class<T> pluginClass) {
        String clsName = pluginClass.getName();
        for (PluginBase plugin : plugins) {
            if (Objects.equals(plugin.getClass().getName(), clsName)) {
                return (T) plugin;
            }
        }
        return null;
    }

    /**
     * Returns the first plugin whose getName equals module. A null module matches a plugin named
     * null, since Objects.equals treats two nulls as equal.
     */
    public final PluginBase getPluginByModule(String module) {
        for (PluginBase p : plugins) {
            if (Objects.equals(p.getName(), module)) {
                return p;
            }
        }

        return null;
    }

    public final List<PluginBase> getPlugins() {
        return this.plugins;
    }

    /**
     * The callback gets 0 after plugins start, or 1 when the executor is shut down or the "main"
     * strategy is missing or closed. Callback may be null; in the shut-down case it runs on the
     * calling thread, otherwise on the executor thread.
     */
    public final void startAllPlugins(final ResultCallback callback) {
        if(initThreadExecutor.isShutdown()) {
            MonitorLog.logError("Monitor.HXMonitor", "startAllPlugins error! initThreadExecutor.isShutdown");
            if (callback != null) {
                callback.onResult(1);
            }
            return;
        }
        MonitorLog.logDebug("Monitor.HXMonitor", "startAllPlugins");
        initThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                MonitorLog.logDebug("Monitor.HXMonitor", "startAllPlugins start");

                // This is the same gate setup uses, and when it fails setup initialized no
                // plugins, so none are started here.
                AggregatorConfig strategy = StrategyManager.INSTANCE.getPlugin("main");
                if (strategy == null || !strategy.isOpen()) {
                    if (callback != null) {
                        callback.onResult(1);
                    }
                    return;
                }
                for (PluginBase plugin : plugins) {
                    // Plugins disabled by default are skipped here, but stop and destroy still
                    // reach them.
                    if (!plugin.isDisabledByDefault()) {
                        plugin.start();
                    }
                }

                MonitorLog.logDebug("Monitor.HXMonitor", "startAllPlugins end");

                if (callback != null) {
                    callback.onResult(0);
                }
            }
        });
    }

    /**
     * Calls stop on every plugin, including those skipped at start, without checking the "main"
     * strategy.
     */
    public final void stopAllPlugins() {
        if(initThreadExecutor.isShutdown()) {
            MonitorLog.logError("Monitor.HXMonitor", "stopAllPlugins error! initThreadExecutor.isShutdown");
            return;
        }
        MonitorLog.logDebug("Monitor.HXMonitor", "stopAllPlugins");
        initThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                MonitorLog.logDebug("Monitor.HXMonitor", "stopAllPlugins start");
                for (PluginBase plugin : plugins) {
                    plugin.stop();
                }
                MonitorLog.logDebug("Monitor.HXMonitor", "stopAllPlugins end");
            }
        });
    }

    /**
     * Init object for {@link HXMonitor} .
     * Plugins can be set by the {@link #addPlugin(PluginBase)} .
     * And HXMonitor would start plugins by the order of added in plugins-ArrayList.
     */
    public static final class Builder {
        private final Application application;

        /**
         * A CopyOnWriteArrayList lets the executor thread iterate while the supervisor is inserted
         * or callers add plugins, without ConcurrentModificationException.
         */
        private CopyOnWriteArrayList<PluginBase> plugins;
        private String appId;
        private PlatformInfo appInfoConfig;
        private UploadConfig mappedUploadConfig;
        private UploadConfig fileUploadConfig;
        private LogSink elkService;

        /**
         * This default name is passed to the monitor as extraConfig.
         */
        private String switchConfigFile;

        public Builder(Application context) {
            application = context;
            plugins = new CopyOnWriteArrayList<>();
            switchConfigFile = "default_apm_switch.json";
        }

        /**
         * appId and appInfoConfig are required, else IllegalArgumentException. A null upload
         * config or log sink gets a default built from the application and appId. Constructing the
         * monitor starts setup at once.
         */
        public HXMonitor build() {
            if (appId == null) {
                throw new IllegalArgumentException("matrix init, appId is null");
            }
            if (appInfoConfig == null) {
                throw new IllegalArgumentException("matrix init, appInfoConfig is null");
            }


            if (null == mappedUploadConfig) {
                mappedUploadConfig = LoggerRegistry.INSTANCE.createPerformanceConfig(application, appId);
            }
            if (null == fileUploadConfig) {
                fileUploadConfig = LoggerRegistry.INSTANCE.createExceptionConfig(application, appId);
            }


            if (null == elkService) {
                elkService = new ElkLogSink(application, appInfoConfig, appId);
            }

            return new HXMonitor(application, appId, plugins, mappedUploadConfig,
                    fileUploadConfig, appInfoConfig, elkService, switchConfigFile);
        }

        public Builder setAppInfoConfig(PlatformInfo parameter) {
            appInfoConfig = parameter;
            return this;
        }


        /**
         * You can set your own plugin for custom.
         *
         * @param plugin {@link PluginBase}
         */
        public Builder addPlugin(PluginBase plugin) {
            plugins.add(plugin);
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }
    }

    public static final class Companion {
        private Companion() {}

        /**
         * True once any HXMonitor has been constructed, in any process, even if setup returned
         * early.
         */
        public final boolean isInitialized() {
            return getInstance() != null;
        }

        public final void setDebugMode(boolean debugMode) {
            // Turns MonitorLog output on or off.
            MonitorLog.setEnabled(debugMode);
        }

        public final HXMonitor getInstance() {
            return HXMonitor.getInstance();
        }
    }

    /**
     * A static accessor object that forwards to HXMonitor's static instance.
     */
    public static final Companion Companion = new Companion();

    /**
     * @return the most recently created monitor, or null if none has been created
     */
    public static HXMonitor getInstance() {
        return instance;
    }
}
