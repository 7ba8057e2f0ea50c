/*
 * Detects main-thread blocks by installing a BlockPrinter as the main looper's message logger
 * between start and stop. setStrategy must run first, since it creates the stack sampler and the
 * printer that start installs; without it, start installs no logger and onBlock returns early.
 * Each reported block is checked against the daily limit in BlockCounter. A BlockInfoTask is then
 * posted to the monitor handler with the sampler, timestamp and key-value providers. Results come
 * back through onBlockInfo, which notifies the registered listener and saves the info as JSON
 * through BlockWriter.
 */
package block.monitor;

import android.os.Looper;

import com.evtanix.android.monitor.aggregator.AggregationParam;
import com.evtanix.android.monitor.aggregator.count.CountAggregation;
import com.evtanix.android.monitor.aggregator.count.CountAggregationBuilder;
import com.evtanix.android.monitor.block.api.BlockInfo;
import com.evtanix.android.monitor.block.api.BlockInfoListener;
import com.evtanix.android.monitor.block.api.KeyValueProvider;
import com.evtanix.android.monitor.block.api.StackRecordOption;
import com.evtanix.android.monitor.block.api.TimestampProvider;
import com.evtanix.android.monitor.block.strategy.BlockStrategy;
import com.evtanix.android.monitor.uploads.buffer.message.MonitorMappedLogMessage;

import block.count.BlockCounter;
import block.listener.BlockInfoTask;
import block.listener.BlockListener;
import monitor.block.listener.BlockPrinter;
import block.stack.RecorderThread;
import block.stack.StackRecorder;
import block.stack.StackSampler;

import app.monitor.block.BlockWriter;

import d.g.a.a.logger.LogSink;
import d.g.a.a.logger.LoggerRegistry;

import log.cache.LogMessage;

import monitor.util.JsonUtils;
import monitor.util.MonitorLog;
import monitor.util.thread.ThreadManager;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.concurrent.atomic.AtomicBoolean;

public final class BlockMonitor2 implements com.evtanix.android.monitor.block.api.BlockMonitor2,
        monitor.block.listener.BlockListener, BlockListener {
    private BlockInfoListener blockListener;
    private final Lazy countAggregation$delegate = LazyKt.lazy(CountAggregationFactory.instance);
    private KeyValueProvider infoRecorder;
    private BlockPrinter stallChecker;
    private BlockStrategy strategy;
    private StackRecordOption stackConfig;
    private TimestampProvider threadMonitor;
    private boolean recordStack;
    /**
     * start, stop and release test this with getAndSet, so the looper logger is installed or
     * cleared only on a real state change.
     */
    private AtomicBoolean started = new AtomicBoolean(false);

    /**
     * An option that asks for stacks wins; otherwise the strategy decides. An option set to false
     * does not turn off a strategy that records stacks, and with both null the result is false.
     */
    private final boolean shouldRecordStack(BlockStrategy blockStrategy) {
        StackRecordOption stackRecordOption = this.stackConfig;
        if (stackRecordOption != null) {
            if (stackRecordOption.isRecordStack()) {
                return true;
            }
        }
        if (blockStrategy != null) {
            return blockStrategy.isRecordStack();
        }
        return false;
    }

    @Override
    public void addListener(BlockInfoListener blockInfoListener) {
        this.blockListener = blockInfoListener;
    }

    @Override
    public void onBlock(long startTime, long endTime) {
        if (this.strategy == null) {
            MonitorLog.logDebug("Monitor.Block", "onBlock-> mBlockStrategy == null");
            return;
        }
        // Stop monitoring once today's detection limit is reached
        if (BlockCounter.instance.getCount() >= this.strategy.getDetectCount()) {
            stop();
            return;
        }
        // The sampler is passed only when stack recording is on; otherwise the task gets null.
        StackSampler sampler = this.recordStack ? StackRecorder.instance.getSampler() : null;
        TimestampProvider timestampProvider = this.threadMonitor;
        BlockStrategy blockStrategy = this.strategy;
        BlockStrategy blockStrategy2 = blockStrategy;
        KeyValueProvider keyValueProvider = this.infoRecorder;
        ThreadManager.getMonitorHandler().post(new BlockInfoTask(startTime, endTime, timestampProvider, blockStrategy2, keyValueProvider, sampler, this));
    }

    @Override
    public void onBlockInfo(BlockInfo blockInfo) {
        BlockInfoListener blockInfoListener = this.blockListener;
        if (blockInfoListener != null) {
            blockInfoListener.onBlockInfo(blockInfo);
        }
        BlockWriter blockWriter = BlockWriter.INSTANCE;
        String json = JsonUtils.obj2String(blockInfo);
        blockWriter.saveBlockInfo(json);
    }

    @Override
    public void setRecordStackOption(StackRecordOption stackRecordOption) {
        this.stackConfig = stackRecordOption;
        if (stackRecordOption != null && stackRecordOption.isRecordStack()) {
            BlockPrinter blockPrinter = this.stallChecker;
            if (blockPrinter != null) {
                blockPrinter.setEnabled(true);
            }
            this.recordStack = true;
        }
    }

    @Override
    public void release() {
        // Clears the logger only if monitoring was running, then stops the sampler and quits the
        // recorder thread either way.
        if (this.started.getAndSet(false)) {
            Looper.getMainLooper().setMessageLogging(null);
        }
        StackRecorder.instance.stop();
        RecorderThread.instance.quit();
    }

    public final void setStrategy(BlockStrategy blockStrategy) {
        // Replaces the sampler and printer on each call; if start already ran, the looper keeps
        // the earlier printer until a stop and a new start.
        StackRecorder.instance.createSampler(blockStrategy.getStackInterval());
        this.strategy = blockStrategy;
        this.recordStack = shouldRecordStack(blockStrategy);
        BlockPrinter blockPrinter = new BlockPrinter(this, blockStrategy.getBlockThreshold(), this.recordStack, blockStrategy.getDetectInterval());
        blockPrinter.setDataMonitor(this.threadMonitor);
        this.stallChecker = blockPrinter;
    }

    @Override
    public void start() {
        if (this.started.getAndSet(true)) {
            MonitorLog.logError("Monitor.Block", "BlockMonitor startMonitor->Monitor is already started");
            return;
        }
        // Each successful start is counted. poll yields the aggregated parameters, which are sent
        // as one metric message only when a count above zero comes back and a metric logger is
        // registered.
        getCountAggregation().add(1);
        AggregationParam poll = getCountAggregation().poll();
        if (poll != null && poll.getCount() > 0) {
            LogSink<LogMessage> sink = LoggerRegistry.INSTANCE.getMetricLogger();
            if (sink != null) {
                sink.add(MonitorMappedLogMessage.Companion.create(poll));
            }
        }
        Looper.getMainLooper().setMessageLogging(this.stallChecker);
    }

    @Override
    public void stop() {
        // Stopping twice only logs an error; the logger is cleared on the first call. onBlock also
        // calls this once the daily limit is reached.
        if (!this.started.getAndSet(false)) {
            MonitorLog.logError("Monitor.Block", "BlockMonitor stopPlugin->Monitor is already stopped");
        } else {
            Looper.getMainLooper().setMessageLogging(null);
        }
    }

    private final CountAggregation getCountAggregation() {
        Lazy lazy = this.countAggregation$delegate;
        return (CountAggregation) lazy.getValue();
    }

    /**
     * Builds the count aggregation named apm_client_block_start_count on the first
     * getCountAggregation call.
     */
    static final class CountAggregationFactory extends Lambda<CountAggregation> implements Function0<CountAggregation> {
        public static final CountAggregationFactory instance = new CountAggregationFactory();

        CountAggregationFactory() {
            super(0);
        }

        @Override
        public final CountAggregation invoke() {
            return new CountAggregationBuilder().withName("apm_client_block_start_count").build();
        }
    }
}
