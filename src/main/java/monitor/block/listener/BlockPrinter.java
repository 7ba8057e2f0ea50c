/*
 * Measures how long each printed dispatch takes. A line starting with '>' records the start time
 * and starts stack recording. Any other line stops recording and measures the time since that
 * start. A block is reported to the listener only when it exceeds the threshold, is at most 10000
 * ms, and the gap since the last reported block exceeds mIntervalMs. The threshold comes from the
 * TimestampProvider when one is set and returns a non-null value, otherwise from the constructor.
 */
package monitor.block.listener;

import android.util.Printer;

import block.stack.StackRecorder;

import com.evtanix.android.monitor.block.api.TimestampProvider;

import kotlin.text.StringsKt;

import monitor.util.MonitorLog;

public final class BlockPrinter implements Printer {

	private final BlockListener mBlockListener;
	private final long mThresholdMs;
	private boolean mEnabled;
	private TimestampProvider mDataMonitor;
	private final long mIntervalMs;

	private long mStartTime;
	private long mBlockThreshold;
	private long mLastBlockTime;

	private boolean mIsValidChecked;
	private boolean mIsValid;

	public BlockPrinter(BlockListener listener, long thresholdMs, boolean enabled, long intervalStartEnd) {
		this.mBlockListener = listener;
		this.mThresholdMs = thresholdMs;
		this.mEnabled = enabled;
		this.mIntervalMs = intervalStartEnd;
		mBlockThreshold = this.mThresholdMs;
		// mDataMonitor is still null at this point, so this just sets mBlockThreshold to
		// mThresholdMs.
		setDataMonitor(mDataMonitor);
	}

	/**
	 * With threshold 200, a cost of 150 gives false and 500 gives true, while 12000 is logged and
	 * gives false.
	 */
	private boolean isBlock(long blockTime) {
		if (blockTime > 10000) {
			MonitorLog.logError(
				"Monitor.Block",
				"isBlock-> cost > 10000"
			);
			return false;
		} else {
			return blockTime > mBlockThreshold;
		}
	}

	private void checkBlockEnd() {
		long costTime;
		long block2block;
		long cur = System.currentTimeMillis();
		stopTracing();
		block2block = cur - mLastBlockTime;
		// mLastBlockTime starts at 0, so the first end passes this gap check for any realistic
		// interval.
		if (block2block <= mIntervalMs) {
			return;
		}
		costTime = cur - mStartTime;
		if (isBlock(costTime)) {
			mLastBlockTime = cur;
			mBlockListener.onBlock(mStartTime, cur);
		}
	}

	private void checkBlockStart() {
		mStartTime = System.currentTimeMillis();
		startTracing();
	}

	private void startTracing() {
		if (!mEnabled) {
			return;
		}
		StackRecorder.instance.start();
	}

	private void stopTracing() {
		if (!mEnabled) {
			return;
		}
		StackRecorder.instance.stop();
	}

	@Override
	public void println(String x) {
		// Only the first line decides validity, and it is checked once. If that line lacks a '>'
		// or '<' prefix, every later line is ignored.
		if (!mIsValidChecked) {
			mIsValid = (x != null && StringsKt.first(x) == '>') || (x != null && StringsKt.first(x) == '<');
			mIsValidChecked = true;
			if (!mIsValid) {
				MonitorLog.logError("Monitor.Block", "mIsValid: x:" + x);
			}
		}

		if (!mIsValid) {
			return;
		}

		if (x != null && StringsKt.first(x) == '>') {
			checkBlockStart();
		} else {
			checkBlockEnd();
		}
	}

	public void setDataMonitor(TimestampProvider dataMonitor) {
		mDataMonitor = dataMonitor;
		Long tmpThresholdMs = mDataMonitor != null
			? mDataMonitor.getTimestamp() : null;
		if (tmpThresholdMs == null) {
			tmpThresholdMs = mThresholdMs;
		}
		mBlockThreshold = tmpThresholdMs;
	}

	public void setEnabled(boolean enabled) {
		this.mEnabled = enabled;
	}

}
