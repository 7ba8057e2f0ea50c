/*
 * Keeps the process-wide map from module name to AggregatorConfig that plugins read in
 * PluginBase.init. init opens the strategy and switch storages for the user and loads the cached
 * switch and strategy JSON. It records the main switch under "main" and, when that switch is on,
 * asks each registered plugin to build its config; then it fetches the switch from the server. The
 * switch response is stored, triggers a throttled strategy request when the main switch is 1, and
 * stops or destroys running plugins that the switch turns off. Fetched strategies are only stored;
 * they take effect when loadConfigs next reads them.
 */
package d.g.a.a.strategy;

import android.app.Application;

import com.evtanix.android.monitor.strategy.bean.StrategyBean;
import com.evtanix.android.monitor.strategy.bean.StrategyConfigListBean;
import com.evtanix.android.monitor.strategy.bean.SwitchBean;

import app.monitor.HXMonitor;
import app.monitor.ServerUrls;
import monitor.platform.PlatformInfo;
import d.g.a.a.plugin.ModuleWhitelist;
import d.g.a.a.plugin.PluginBase;
import d.g.a.a.remote.OkHttpSwitchFetcher;
import d.g.a.a.remote.SwitchFetcher;
import d.g.a.a.switches.CryptoConfig;
import d.g.a.a.switches.DefaultSwitch;
import monitor.util.AppUtils;
import monitor.util.JsonUtils;
import monitor.util.MonitorLog;
import monitor.util.storage.SharedPrefsStorage;
import monitor.util.storage.SpUtils;
import monitor.util.storage.Storage;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class StrategyManager {

    public static final StrategyManager INSTANCE = new StrategyManager();

    /**
     * Static, so all access through INSTANCE shares it; keys are module names such as "main",
     * "base" and "event".
     */
    private static final ConcurrentHashMap<String, AggregatorConfig> plugins = new ConcurrentHashMap<>();

    private static StrategyBean strategy;

    private static SwitchBean switchBean;

    private static Storage<String> strategyStorage;

    private static Storage<String> switchStorage;

    private static SwitchFetcher uploader;

    private StrategyManager() {
    }

    /**
     * Static bridges called by the response callbacks. The storage getters ignore the manager
     * argument and return the static fields.
     */
    public static void applySwitchToPlugins(StrategyManager manager, SwitchBean bean) {
        manager.handleSwitch(bean);
    }

    public static Storage<String> getStrategyStorage(StrategyManager manager) {
        return strategyStorage;
    }

    public static Storage<String> getSwitchStorage(StrategyManager manager) {
        return switchStorage;
    }

    public static void startStrategyRequest(StrategyManager manager, Application app) {
        manager.requestStrategy(app);
    }

    /**
     * 主开关关闭时停止所有插件，否则停止并销毁不在采集开关内的插件
     */
    private void handleSwitch(SwitchBean bean) {
        // A null switch changes nothing. Example: with the main switch at 1 and gather switch 2,
        // PerformanceMonitor2 rejects it (bit 0 is clear) and is stopped and destroyed.
        if (bean != null) {
            if (bean.getMainSwitch() != 1) {
                HXMonitor.Companion companion = HXMonitor.Companion;
                HXMonitor monitor = companion.getInstance();
                if (monitor != null) {
                    monitor.stopAllPlugins();
                }
                HXMonitor monitorAgain = companion.getInstance();
                if (monitorAgain != null) {
                    monitorAgain.destroyAllPlugins();
                }
            } else {
                HXMonitor monitor = HXMonitor.Companion.getInstance();
                Iterable<PluginBase> pluginList = monitor != null ? monitor.getPlugins() : null;
                if (pluginList != null) {
                    for (PluginBase plugin : pluginList) {
                        if (!plugin.acceptsGatherSwitch(bean.getGatherSwitch())) {
                            plugin.stop();
                            plugin.destroy();
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null for a module with no stored config, which leaves that plugin unsupported.
     */
    public AggregatorConfig getPlugin(String moduleName) {
        return plugins.get(moduleName);
    }

    private String resolveVersion(Application app, PlatformInfo config) {
        String version = config.getVersion();
        // A null or empty configured version falls back to the app's version name.
        if (version == null || version.length() <= 0) {
            version = AppUtils.getAppVersionName(app);
        }
        return version;
    }

    /**
     * Plugin configs are stored only when the main switch is open; with it closed, plugins
     * initialised afterwards find no config and stay unsupported.
     */
    private synchronized void updateMainSwitch() {

        if (switchBean != null) {
            boolean isOpen = switchBean.getMainSwitch() == 1;
            plugins.put("main", new DefaultSwitch(isOpen));
            if (isOpen) {
                applyConfigs();
            }
        }
    }

    /**
     * 读取数据文件
     */
    private void loadConfigs() {
        MonitorLog.logDebug("Monitor.Strategy", "load plugin config");
        //read from cache and update
        String content = switchStorage != null ? switchStorage.get(null) : null;
        if (content != null) {
            switchBean = JsonUtils.fromJson(content, SwitchBean.class);
        }
        if (switchBean == null) {
            switchBean = new SwitchBean();
        }

        content = strategyStorage != null ? strategyStorage.get(null) : null;
        if (content != null) {
            strategy = JsonUtils.fromJson(content, StrategyBean.class);
        }
        // Crypto keys are set only when both the public key and the key id are non-empty.
        if (strategy != null) {
            //init crypto
            String pubKey = strategy.getPubKey();
            if (pubKey != null && pubKey.length() != 0) {
                String keyId = strategy.getKeyId();
                if (keyId != null && keyId.length() != 0) {
                    CryptoConfig.getInstance().setKeys(strategy.getPubKey(), strategy.getKeyId());
                }
            }
        }
        //设置主开关
        updateMainSwitch();
    }


    public void init(Application application, String appId, String uid, PlatformInfo config) {
        // Storages must exist before loadConfigs reads them. The uploader is created last, so
        // requestStrategy fetches nothing before init completes.
        strategyStorage = new SharedPrefsStorage(application, "monitor_strategy", uid);
        switchStorage = new SharedPrefsStorage(application, "monitor_switch", uid);
        loadConfigs();
        initUploader(application, appId, config);
    }

    /**
     * Entries for non-whitelisted modules all go to the event plugin under the key "event". Each
     * open result overwrites the previous one, so the last open entry wins.
     */
    private void createEventPlugin(StrategyConfigListBean strategyConfigListBean) {
        AggregatorConfig aggregatorConfig = null;
        HXMonitor monitor = HXMonitor.Companion.getInstance();
        PluginBase eventPlugin = monitor != null ? monitor.getPluginByModule("event") : null;
        if (eventPlugin != null) {
            aggregatorConfig = eventPlugin.createAggregatorConfig(strategyConfigListBean);
            if (aggregatorConfig != null && aggregatorConfig.isOpen()) {
                plugins.put("event", aggregatorConfig);
            }
        }
    }

    /**
     * A config is stored only for a registered plugin that accepts the current gather switch.
     * Whitelisted modules are skipped when no plugin is registered for them or when no monitor
     * instance exists.
     */
    private void applyConfigs() {
        if (strategy != null) {
            List<StrategyConfigListBean> list = strategy.getConfigs();
            if (list != null) {
                for (StrategyConfigListBean config : list) {
                    HXMonitor monitor = HXMonitor.Companion.getInstance();
                    if (monitor == null) {
                        if (ModuleWhitelist.isNotWhitelisted(config.getModule())) {
                            createEventPlugin(config);
                        }
                        continue;
                    }
                    PluginBase plugin = monitor.getPluginByModule(config.getModule());
                    if (plugin == null) {
                        if (ModuleWhitelist.isNotWhitelisted(config.getModule())) {
                            createEventPlugin(config);
                        }
                    } else {
                        int gatherSwitch = switchBean != null ? switchBean.getGatherSwitch() : 0;
                        if (plugin.acceptsGatherSwitch(gatherSwitch)) {
                            AggregatorConfig aggregatorConfig = plugin.createAggregatorConfig(config);
                            if (aggregatorConfig != null) {
                                plugins.put(config.getModule(), aggregatorConfig);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Throttled: nothing is fetched within 300000 ms (five minutes) of the time stored by
     * StrategyResponseCallback. Example: a stored time 120000 ms ago skips the request.
     */
    private void requestStrategy(Application app) {
        long lastRequestTime = SpUtils.getLong(app, "lastRequestStrategyTime", 0L);
        if ((System.currentTimeMillis() - lastRequestTime) <= 300000L) {
            MonitorLog.logDebug("Monitor.Strategy", "System.currentTimeMillis() - lastRequestTime <= MIN_REQUEST_STRATEGY_INTERVAL");
            return;
        }
        String url = ServerUrls.getInstance().getThresholdConfigUrl();
        if (uploader != null) {
            uploader.fetch(url, new StrategyResponseCallback(app));
        }
    }

    private void initUploader(Application app, String appId, PlatformInfo config) {

        String url = ServerUrls.getInstance().getSwitchConfigUrl();

        // The fetcher receives the app id, the resolved version, a fixed string and the user id;
        // SwitchResponseCallback handles the response.
        uploader = new OkHttpSwitchFetcher(appId, resolveVersion(app, config), "1.2.2", config.getUserId());
        if (uploader != null) {
            uploader.fetch(url, new SwitchResponseCallback(url, app));
        }
    }
}
