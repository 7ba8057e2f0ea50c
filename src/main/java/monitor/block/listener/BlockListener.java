/*
 * Callback for a detected block, given its start and end times as System.currentTimeMillis values.
 */
package monitor.block.listener;

public interface BlockListener {

	void onBlock(long startTime, long endTime);

}
