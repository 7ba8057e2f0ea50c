/*
 * Builds one BlockInfo record for a stall between startTime and endTime and hands it to the
 * listener when run. run gathers cost, threshold, page data, time, memory figures and a sampled
 * stack, then notifies the listener and increments the shared BlockCounter.
 */
package block.listener

import com.evtanix.android.monitor.block.api.BlockInfo
import com.evtanix.android.monitor.block.api.KeyValueProvider
import com.evtanix.android.monitor.block.api.TimestampProvider
import com.evtanix.android.monitor.block.strategy.BlockStrategy
import block.count.BlockCounter
import block.stack.StackSampler
import monitor.util.MonitorLog

/**
 * [BlockInfoTask]
 * 生成卡顿信息并通知监听者
 *
 */
class BlockInfoTask(private val startTime: Long, private val endTime: Long,
                    private val thresholdProvider: TimestampProvider?,
                    private val strategy: BlockStrategy, private val pageInfo: KeyValueProvider?,
                    private val stackProvider: StackSampler?, private val listener: BlockListener) : Runnable {

    /**
     * Joins the samples within the block window after a cost header: start 1000 and end 1350 gives
     * "Catch a block cost 350". No provider, a null list or an empty list all give an empty
     * string.
     */
    private fun getBlockStack(): String {
        stackProvider?.apply {
            val stacks = sampleStacks(startTime, endTime)
            if (stacks == null) {
                return ""
            }
            if (stacks.isEmpty()) {
                return ""
            }
            val stackBuilder = StringBuilder()
            stackBuilder.append("Catch a block cost ${endTime - startTime}")
            for (i in stacks.indices) {
                stackBuilder.append(stacks[i])
                stackBuilder.append("\n\t")
            }
            return stackBuilder.truncateStack()
        }
        return ""
    }

    /**
     * A provider's timestamp takes priority, and the strategy's threshold applies only when there
     * is no provider or it returns null.
     */
    private fun getThreshold(): Long {
        val threshold = thresholdProvider?.getTimestamp()
        if (threshold != null) {
            return threshold
        }
        return strategy.getBlockThreshold()
    }

    // 超过 20000 字节时截断堆栈
    private fun StringBuilder.truncateStack(): String {
        // The size test counts bytes in the default encoding, while substring keeps at most the
        // first 20000 characters.
        val message = toString()
        return if (message.toByteArray().size > 20000) {
            substring(0, minOf(20000, message.length))
        } else {
            message
        }
    }


    override fun run() {
        val info = BlockInfo()
        info.blockCost = endTime - startTime
        info.blockThreshold = getThreshold()
        info.cbasInfo = pageInfo?.getKey()
        info.page = pageInfo?.getValue()
        info.exceptionTime = System.currentTimeMillis()
        info.blockStack = getBlockStack()

        // A failure while reading memory figures is only logged, so the listener is still
        // notified.
        try {
            info.totalMemory = Runtime.getRuntime().totalMemory()
            info.freeMemory = Runtime.getRuntime().freeMemory()
        } catch (throwable: Throwable) {
            MonitorLog.logException("Monitor.Block", throwable, throwable.message)
        }

        listener.onBlockInfo(info)
        BlockCounter.instance.increment()
    }
}
