/*
 * Connects a block monitor to the plugin framework by forwarding listener and stack-option calls
 * to a lazily created BlockMonitor2. The monitor runs only while the app is in the foreground, and
 * BlockUploader uploads are scheduled on the monitor handler. initMetrics takes the BlockStrategy
 * from aggregatorConfig, hands it to the monitor and posts an upload. Once that strategy reports
 * isOverBlockSize, release, onStart and onStop return early. createAggregatorConfig turns the
 * server config JSON into a BlockMonitorStrategy, falling back to an open default.
 */
package app.block

import block.monitor.BlockMonitor2
import d.g.a.a.plugin.PluginBase
import d.g.a.a.strategy.AggregatorConfig
import app.monitor.block.BlockUploader
import monitor.util.JsonUtils
import monitor.util.MonitorLog
import monitor.util.thread.ThreadManager
import com.evtanix.android.monitor.block.api.BlockInfoListener
import com.evtanix.android.monitor.block.api.BooleanHolder
import com.evtanix.android.monitor.block.api.BlockMonitor2 as IBlockMonitor
import com.evtanix.android.monitor.block.api.StackRecordOption
import com.evtanix.android.monitor.block.strategy.BlockMonitorStrategy
import com.evtanix.android.monitor.block.strategy.BlockStrategy
import com.evtanix.android.monitor.strategy.bean.StrategyConfigListBean

/**
 * blockConfig decides isDisabledByDefault: a true value gives true, while null or false gives
 * false.
 */
class BlockMonitorPlugin(private val blockConfig: BooleanHolder?):
    PluginBase(),
    IBlockMonitor {
    companion object {
        private const val TAG = "Monitor.Block"
    }

    /**
     * Created on first access; initMetrics casts it to BlockMonitor2 to pass in the strategy.
     */
    private val mBlockMonitor: IBlockMonitor by lazy {
        BlockMonitor2()
    }

    /**
     * UploadRunnable is a single object, so the instance posted is the same one removed, letting
     * removeCallbacks cancel a delayed upload.
     */
    private val mBlockUploadRunnable: Runnable by lazy {
        UploadRunnable
    }

    override fun addListener(listener: BlockInfoListener?){
        mBlockMonitor.addListener(listener)
    }
    /**
     * Going to the background stops monitoring and, when supported, posts an upload 500 ms later.
     * Returning to the foreground within that window cancels it.
     */
    override fun onForegroundChanged(foreground: Boolean){
        isForeground = foreground
        //前后台切换
        if (isForeground) {
            start()
            ThreadManager.getMonitorHandler().removeCallbacks(mBlockUploadRunnable)
        } else {
            stop()
            if (isSupported) {
                ThreadManager.getMonitorHandler().postDelayed(
                    mBlockUploadRunnable, 500)
            }
        }
    }
    /**
     * 设置堆栈采集方式
     */
    override fun setRecordStackOption(option: StackRecordOption?){
        mBlockMonitor.setRecordStackOption(option)
    }

    /**
     * Skipped entirely when the strategy is over its block size, so the monitor is then neither
     * stopped nor released.
     */
    override fun release() {
        if (blockStrategy != null && blockStrategy!!.isOverBlockSize) {
            return
        }
        onStop()
        mBlockMonitor.release()
    }

    /**
     * Starts the monitor only when not over block size and while in the foreground.
     */
    override fun onStart() {
        if (blockStrategy != null && blockStrategy!!.isOverBlockSize) {
            return
        }

        if (!isForeground){
            MonitorLog.logWarning(TAG, "HXBlockMonitorPlugin startPlugin->!mIsForeground")
            return
        }

        MonitorLog.logDebug(TAG, "HXBlockMonitorPlugin startPlugin")
        mBlockMonitor.start()
    }
    override fun onStop(){
        if (blockStrategy != null && blockStrategy!!.isOverBlockSize) {
            return
        }

        MonitorLog.logDebug(TAG, "HXBlockMonitorPlugin stopPlugin")
        mBlockMonitor.stop()
    }

    override fun getName() = "hang"
    /**
     * Tests bit 0x8 of the switch value. For example, 12 and 8 gives 8, so the result is true,
     * while 3 and 8 gives 0, so it is false.
     */
    override fun acceptsGatherSwitch(swatch:Int): Boolean {
        return swatch  and 0x8 > 0
    }

    /**
     * Checks run in order: support, then strategy type, then block size. The upload is posted and
     * the strategy set only when all three pass.
     */
    override fun initMetrics() {
        if (!isSupported) {
            MonitorLog.logWarning(TAG, "HXBlockMonitorPlugin initPlugin-> isSupport != true")
            return
        }
        if (aggregatorConfig !is BlockStrategy) {
            MonitorLog.logWarning(TAG, "HXBlockMonitorPlugin initPlugin->blockMonitorStrategy")
            return
        }
        blockStrategy = aggregatorConfig as BlockStrategy
        if (blockStrategy != null && blockStrategy!!.isOverBlockSize) {
            MonitorLog.logWarning(TAG, "HXBlockMonitorPlugin initPlugin->isOverBlockSize")
            return
        }
        ThreadManager.getMonitorHandler().post(mBlockUploadRunnable)
        (mBlockMonitor as BlockMonitor2).setStrategy(blockStrategy!!)
    }

    override fun isDisabledByDefault(): Boolean {
        return blockConfig?.value == true
    }

    /**
     * A missing or unparsable config yields a new strategy with open status true. A parsed one
     * takes its open status from its own isOpenByRandom.
     */
    override fun createAggregatorConfig(bean: StrategyConfigListBean): AggregatorConfig {
        var blockMonitorStrategy: BlockMonitorStrategy?

        if (bean.config == null) {
            MonitorLog.logWarning(TAG, "HXBlockMonitorPlugin parseMonitorStrategy->bean.config == null")
            blockMonitorStrategy = BlockMonitorStrategy()
            blockMonitorStrategy.setOpenStatus(true)
            return blockMonitorStrategy
        }
        blockMonitorStrategy = JsonUtils.fromJson(bean.config, BlockMonitorStrategy::class.java)
        if (blockMonitorStrategy == null) {
            MonitorLog.logWarning(TAG, "HXBlockMonitorPlugin parseMonitorStrategy->configBean == null")
            blockMonitorStrategy = BlockMonitorStrategy()
            blockMonitorStrategy.setOpenStatus(true)
            return blockMonitorStrategy
        }
        blockMonitorStrategy.setOpenStatus(blockMonitorStrategy.isOpenByRandom)
        return blockMonitorStrategy
    }
    private object UploadRunnable : Runnable {
        override fun run() {
            BlockUploader.INSTANCE.upload()
        }

    }

    /**
     * Starts true, so onStart can run before any foreground change has been reported.
     */
    private var isForeground = true
    /**
     * Stays null until initMetrics finds a BlockStrategy, and while null the isOverBlockSize
     * checks never cause an early return.
     */
    private var blockStrategy: BlockStrategy? = null
}
