/*
 * Started and stopped sampler returning stacks captured between two timestamps.
 */
package block.stack;

import java.util.ArrayList;

public interface StackSampler {
    ArrayList<String> sampleStacks(long startTime, long endTime);

    void start();

    void stop();
}
