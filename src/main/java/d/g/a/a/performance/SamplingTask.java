/*
 * Takes one snapshot of CPU rate, memory amount and memory rate, and posts it to the given handler
 * as a message with what 100. PerformanceMonitor2 handles that message as MSG_SYSTEM_DATA (0x64).
 */
package d.g.a.a.performance;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.evtanix.android.monitor.performance.bean.PerformanceBean;

import monitor.util.MemoryStats;
import monitor.util.SystemStats;

public class SamplingTask implements Runnable {

    @NonNull
    private Handler handler;

    public SamplingTask(@NonNull Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        PerformanceBean performanceBean = new PerformanceBean(
                SystemStats.getCpuRate(),
                MemoryStats.getMemoryAmount(),
                MemoryStats.getMemoryRate()
        );

        // 100: the system data message handled by PerformanceMonitor2
        handler.obtainMessage(100, performanceBean).sendToTarget();
    }
}
