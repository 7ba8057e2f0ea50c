/*
 * Periodically samples one thread's call stack on the shared RecorderThread and keeps recent
 * samples keyed by capture time. start schedules the first run after 50 ms, and each run records a
 * sample and reposts itself every interval while running. stop cancels pending runs. sampleStacks
 * reads the samples for a time window under the same lock the sampler writes with.
 */
package block.stack

import monitor.util.MonitorLog
import java.util.concurrent.atomic.AtomicBoolean

/**
 * [StackTraceCollector]
 * 堆栈采集
 *
 */
class StackTraceCollector(private val thread: Thread, private val interval: Long) : Runnable,
    StackSampler {

    private var running: AtomicBoolean = AtomicBoolean(false)
    /**
     * Insertion order matches capture order, which eviction and the newest-sample lookups rely on.
     */
    private val stackMap: LinkedHashMap<Long, String> = LinkedHashMap()

    private fun recordStack() {
        val timestamp = System.currentTimeMillis()
        val stackBuilder = StringBuilder()
        for (stackTraceElement in thread.stackTrace) {
            stackBuilder.append("\n\t")
            stackBuilder.append("at ").append(stackTraceElement.toString())
        }
        synchronized(stackMap) {
            val last = stackMap.values.lastOrNull()
            val current = stackBuilder.toString()

            // If the previous sample's top frame still appears in the new one, the previous entry
            // is dropped, so a thread stuck in one place leaves only its latest sample.
            if (!last.isNullOrEmpty()) {
                val topFrame = extractTopFrame(last)
                if (topFrame != null && current.contains(topFrame)) {
                    val lastKey = stackMap.keys.last()
                    stackMap.remove(lastKey)
                }
            }

            // 最多保留 50 条堆栈
            if (stackMap.size >= 50) {
                stackMap.remove(stackMap.keys.iterator().next())
            }

            stackMap[timestamp] = stackBuilder.toString()
        }
    }

    /**
     * Index 1 is used because every sample starts with the separator, which leaves an empty first
     * piece; an empty trace yields null.
     */
    private fun extractTopFrame(stack: String): String? {
        val splitStack = stack.split("\n\t")
        if (splitStack.size > 1) {
            return splitStack[1]
        }
        return null
    }


    override fun sampleStacks(startTime: Long, endTime: Long): ArrayList<String> {
        val result = ArrayList<String>()
        synchronized(stackMap) {
            stackMap.keys.forEach {
                // Keeps samples with startTime < timestamp < endTime; if none match, the newest
                // sample is returned whenever any exist.
                if (startTime + 1 <= it && endTime > it) {
                    stackMap[it]?.apply {
                        result.add(this)
                    }
                }
            }
            if (result.isEmpty() && stackMap.size > 0) {
                val stack = stackMap.values.last()
                result.add(stack)
            }
        }
        return result
    }

    fun isRunning(): Boolean {
        return running.get()
    }

    override fun run() {
        try {
            recordStack()
        } catch (t: Throwable) {
            MonitorLog.logException("Monitor.Block", t, t.message)
        }
        if (isRunning()) {
            RecorderThread.instance.postDelayed(this, interval)
        }
    }

    override fun start() {
        // getAndSet makes repeated start or stop calls no-ops, and removeCallbacks clears a queued
        // run before rescheduling.
        if (running.getAndSet(true)) {
            return
        }
        val recorderThread = RecorderThread.instance
        recorderThread.removeCallbacks(this)
        recorderThread.postDelayed(this, 50L)
    }

    override fun stop() {
        if (!running.getAndSet(false)) {
            return
        }
        RecorderThread.instance.removeCallbacks(this)
    }
}
