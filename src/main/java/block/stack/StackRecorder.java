/*
 * Shared StackSampler that forwards start, stop and sampleStacks to the sampler made by
 * createSampler, held in a static field. Before createSampler, start and stop do nothing and
 * sampleStacks returns an empty list.
 */
package block.stack;

import android.os.Looper;

import java.util.ArrayList;

public final class StackRecorder implements StackSampler {
    private static StackSampler sampler;
    public static final StackRecorder instance = new StackRecorder();

    private StackRecorder() {
    }

    @Override
    public ArrayList<String> sampleStacks(long startTime, long endTime) {
        StackSampler stackSampler = sampler;
        if (stackSampler != null) {
            ArrayList<String> sampleStacks = stackSampler.sampleStacks(startTime, endTime);
            if (sampleStacks != null) {
                return sampleStacks;
            }
        }
        return new ArrayList<>();
    }

    public final StackSampler getSampler() {
        return sampler;
    }

    /**
     * Each call replaces the shared sampler with one built for the main looper's thread and this
     * interval.
     */
    public final void createSampler(long interval) {
        Looper mainLooper = Looper.getMainLooper();
        Thread thread = mainLooper.getThread();
        sampler = new StackTraceCollector(thread, interval);
    }

    @Override
    public void start() {
        StackSampler stackSampler = sampler;
        if (stackSampler != null) {
            stackSampler.start();
        }
    }

    @Override
    public void stop() {
        StackSampler stackSampler = sampler;
        if (stackSampler != null) {
            stackSampler.stop();
        }
    }
}
