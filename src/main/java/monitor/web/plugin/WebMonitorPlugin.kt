/*
 * Web monitoring plugin that keeps one request aggregator per scene key and one page monitor per
 * business. Its strategy is the aggregator config when that is a WebStrategy, otherwise
 * DefaultWebStrategy(false). initMetrics creates the plugin-level session and copies three
 * switches from the strategy. onStart pushes those switches to each monitor and onStop clears
 * them. Moving to the background flushes every aggregator.
 */
package monitor.web.plugin

import com.evtanix.android.monitor.strategy.bean.StrategyConfigListBean
import com.evtanix.android.monitor.web.strategy.DefaultWebStrategy
import com.evtanix.android.monitor.web.strategy.WebStrategy
import com.evtanix.android.monitor.web.strategy.WebStrategyBean
import d.g.a.a.logger.LoggerRegistry
import d.g.a.a.plugin.PluginBase
import d.g.a.a.strategy.AggregatorConfig
import monitor.util.JsonUtils
import monitor.util.MonitorLog
import app.monitor.web.WebPageMonitor
import app.monitor.web.WhiteScreenMonitor
import web.monitor.report.WebRequestAggregator

open class WebMonitorPlugin
@JvmOverloads
constructor(private var config: ThresholdConfig = ThresholdConfig()) : PluginBase() {
    // Aggregators are never removed; release clears only sceneWebPlugins.
    private val sceneSessions = mutableMapOf<String, WebRequestAggregator>()
    private var enableWhiteScreenCheck = false
    private var enableSlowRequestCheck = false
    private var enableJamCheck = false
    private val sceneWebPlugins: MutableMap<String, WebMonitorOptions> = mutableMapOf()

    override fun getName(): String {
        return "web"
    }

    override fun acceptsGatherSwitch(gatherSwitch: Int): Boolean {
        // Checks only bit 0x10. For example, 0x13 gives 0x10 and is accepted, while 0x0F gives 0
        // and is rejected.
        return (gatherSwitch and 0x10) > 0
    }

    override fun onForegroundChanged(isVisible: Boolean) {
        super.onForegroundChanged(isVisible)
        if (isVisible) {
            return
        }
        // 兜底：退后台时把所有 scene 的待聚合样本一次性 flush 出去。
        sceneSessions.forEach { (_, aggregator) ->
            aggregator.flush()
        }
    }

    override fun release() {
        MonitorLog.logDebug("Monitor.Web", "HXWebMonitorPlugin destroy.")
        sceneWebPlugins.clear()
    }

    override fun initMetrics() {
        MonitorLog.logDebug("Monitor.Web", "HXWebMonitorPlugin init.")
        getOrCreateSceneSession(pluginId)
        enableWhiteScreenCheck = getDefaultStrategy().isMonitorAbnormal
        enableSlowRequestCheck = getDefaultStrategy().isMonitorPerformance
        enableJamCheck = getDefaultStrategy().isJamMonitor
    }

    override fun createAggregatorConfig(bean: StrategyConfigListBean): AggregatorConfig? {
        // This local shadows the constructor's config. A null string or unparseable JSON returns
        // null.
        val config = bean.config
        if (config != null) {
            val configBean = JsonUtils.parseJson(config, WebStrategyBean::class.java)
            if (configBean != null) {
                val requestStrategy = DefaultWebStrategy(true)
                // whiteScreenThreshold feeds successRate and pantInterval feeds jsMinCount.
                requestStrategy.setAggregatorTimeMs(configBean.aggregatorInterval)
                    .setAggregatorSize(configBean.aggregatorThreshold)
                    .setSlowLoadThresholdMs(configBean.slowLoadThreshold)
                    .setSuccessRate(configBean.whiteScreenThreshold)
                    .setJsMinCount(configBean.pantInterval)
                    .setJamCount(configBean.jamCount)
                    .setDetectDelayMs(configBean.detectDelayTime)
                    .setMonitorAbnormal(configBean.isMonitorAbnormal)
                    .setMonitorPerformance(configBean.isMonitorPerformance)
                    .setJamMonitor(configBean.isJamMonitor)
                    .changeSwitch(configBean.isOpenByRandom)
                return requestStrategy
            }
        }
        return null
    }

    private fun getOrCreateSceneSession(sceneKey: String): WebRequestAggregator {
        // An existing aggregator is reused, so it keeps the strategy and config it was created
        // with.
        return sceneSessions.getOrPut(sceneKey) {
            WebRequestAggregator(
                getDefaultStrategy(),
                config,
                LoggerRegistry.INSTANCE.metricLogger,
                LoggerRegistry.INSTANCE.mainLogger,
                sceneKey
            )
        }
    }

    private fun getDefaultStrategy(): WebStrategy {
        return when (val strategy = aggregatorConfig) {
            is WebStrategy -> strategy
            else -> DefaultWebStrategy(false)
        }
    }

    override fun onStart() {
        MonitorLog.logDebug("Monitor.Web", "HXWebMonitorPlugin start.")
        for (sceneWebMonitorPlugin in sceneWebPlugins.values) {
            sceneWebMonitorPlugin.setWhiteScreenEnabled(enableWhiteScreenCheck)
            sceneWebMonitorPlugin.setSlowRequestEnabled(enableSlowRequestCheck)
            // Only onStart sets run-circle. onStop leaves that flag unchanged on existing
            // monitors, although enableJamCheck becomes false for monitors created later.
            sceneWebMonitorPlugin.setRunCircleEnabled(enableJamCheck)
        }
    }

    override fun onStop() {
        MonitorLog.logDebug("Monitor.Web", "HXWebMonitorPlugin end.")
        enableWhiteScreenCheck = false
        enableSlowRequestCheck = false
        enableJamCheck = false
        // 只关闭开关，不销毁场景监测器；onStart 时按当前开关重新设置。
        for (sceneWebMonitorPlugin in sceneWebPlugins.values) {
            sceneWebMonitorPlugin.setWhiteScreenEnabled(false)
            sceneWebMonitorPlugin.setSlowRequestEnabled(false)
        }
    }

    // The first call for a business builds its session and monitor from the current switches and
    // strategy values. Later calls return the same monitor unchanged.
    open fun getSceneWebMonitorPlugin(business: String): WebMonitorOptions {
        var sceneWebMonitorPlugin = sceneWebPlugins[business]
        if (sceneWebMonitorPlugin != null) {
            return sceneWebMonitorPlugin
        }
        val sceneSession = getOrCreateSceneSession(business)
        // The slow-request flag is passed before the white-screen flag.
        sceneWebMonitorPlugin = WebPageMonitor.factory.create(
            application,
            WhiteScreenMonitor(business, sceneSession),
            enableSlowRequestCheck,
            enableWhiteScreenCheck,
            enableJamCheck,
            getDefaultStrategy().successRate,
            getDefaultStrategy().slowLoadThresholdMs,
            // the white-screen check waits the strategy's detect delay after a page attaches
            getDefaultStrategy().detectDelayMs.toLong(),
            getDefaultStrategy().jsMinCount,
            getDefaultStrategy().jamCount
        )
        sceneWebPlugins[business] = sceneWebMonitorPlugin
        return sceneWebMonitorPlugin
    }
}
