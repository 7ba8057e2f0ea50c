/*
 * Runs HTTP monitoring as a plugin. It builds an HttpStrategyConfig, either forced on or parsed
 * from the remote strategy JSON, creates an HttpAggregator and registers it with
 * HttpListenerRegistry, then toggles the strategy's enabled flag on start and stop. The isOpen
 * flag carries the decision from createAggregatorConfig to onStart. The aggregator is flushed
 * whenever the app goes to the background.
 */
package com.evtanix.android.monitor.http

import com.evtanix.android.monitor.http.config.HttpMonitorConfig
import com.evtanix.android.monitor.http.metrics.HttpListenerRegistry
import com.evtanix.android.monitor.http.report.HttpAggregator
import com.evtanix.android.monitor.http.strategy.HttpStrategyBean
import com.evtanix.android.monitor.http.strategy.HttpStrategyConfig
import com.evtanix.android.monitor.strategy.bean.StrategyConfigListBean
import d.g.a.a.plugin.PluginBase
import d.g.a.a.strategy.AggregatorConfig
import monitor.util.JsonUtils
import monitor.util.MonitorLog

open class HttpMonitorPlugin internal constructor(private val monitorConfig: HttpMonitorConfig = HttpMonitorConfig()) : PluginBase() {

    private var isOpen = false
    private var listener: HttpAggregator? = null

    /**
     * This is read again on every access. When aggregatorConfig is not an HttpStrategyConfig, each
     * read builds a new disabled instance, so changes made to it are not kept.
     */
    private val strategy: HttpStrategyConfig
        get() = if (aggregatorConfig is HttpStrategyConfig) {
            aggregatorConfig as HttpStrategyConfig
        } else {
            HttpStrategyConfig(false)
        }

    override fun getName(): String = "http"

    /**
     * Coming to the foreground needs no work here. Going to the background flushes any records
     * still held by the aggregator so they are not dropped.
     */
    override fun onForegroundChanged(turnOn: Boolean) {
        super.onForegroundChanged(turnOn)
        if (turnOn) {
            return
        }
        listener?.flush()
    }

    override fun release() {
        listener = null
    }

    override fun initMetrics() {
        MonitorLog.logDebug("Monitor.HttpPlugin", "HXHttpMonitorPlugin initPlugin")
        // The aggregator gets the strategy as read at this call, and listener keeps the same
        // reference that onForegroundChanged flushes.
        listener = HttpAggregator(pluginId, monitorConfig, strategy)
        HttpListenerRegistry.register(listener as HttpAggregator)
    }

    override fun createAggregatorConfig(configListBean: StrategyConfigListBean): AggregatorConfig? {
        // Force-open skips the JSON entirely. Otherwise a null config returns null. JSON that does
        // not parse yields an enabled default config and leaves isOpen as it was. A parsed bean
        // enables the plugin when it monitors slow or failed requests, and only then lets the
        // random sampling decision set the switch.
        if (monitorConfig.isForceOpen) {
            isOpen = true
            return HttpStrategyConfig(true)
        } else {
            val config = configListBean.config
            if (config != null) {
                val strategyConfig = HttpStrategyConfig(true)
                val httpStrategyBean = JsonUtils.fromJson(config, HttpStrategyBean::class.java)
                if (httpStrategyBean != null) {
                    strategyConfig.isEnabled = httpStrategyBean.isMonitorFailRequest || httpStrategyBean.isMonitorSlowRequest
                    strategyConfig.setAggregatorTime(httpStrategyBean.aggregatorInterval)
                    strategyConfig.setAggregatorSize(httpStrategyBean.aggregatorThreshold)
                    strategyConfig.setSlowThreshold(httpStrategyBean.slowRequestThreshold)
                    strategyConfig.isMonitorSlowRequest = httpStrategyBean.isMonitorSlowRequest
                    strategyConfig.isMonitorFailRequest = httpStrategyBean.isMonitorFailRequest
                    if (strategyConfig.isEnabled) {
                        strategyConfig.changeSwitch(httpStrategyBean.isOpenByRandom())
                    }
                    isOpen = strategyConfig.isOpen()
                }
                return strategyConfig
            } else {
                return null
            }
        }
    }

    override fun onStart() {
        MonitorLog.logDebug("Monitor.HttpPlugin", "HXHttpMonitorPlugin startPlugin")
        // Applies the decision recorded in createAggregatorConfig, which is false until that has
        // run.
        strategy.isEnabled = isOpen
    }

    override fun onStop() {
        MonitorLog.logDebug("Monitor.HttpPlugin", "HXHttpMonitorPlugin stopPlugin")
        strategy.isEnabled = false
    }

    /**
     * Only bit 0x20 counts, so 0x21 gives true and 0x1F gives false.
     */
    override fun acceptsGatherSwitch(gatherSwitch: Int): Boolean {
        // http 采集开关位
        return (gatherSwitch and 0x20) > 0
    }

    companion object
}
