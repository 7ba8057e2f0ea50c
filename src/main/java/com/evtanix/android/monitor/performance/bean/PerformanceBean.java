/*
 * Value holder for one performance sample, whose three ints are set only in the constructor and
 * read through getters.
 */
package com.evtanix.android.monitor.performance.bean;

import androidx.annotation.Keep;

@Keep
public class PerformanceBean {
    // cpu in percent
    private int cpu;

    private int memory;

    private int memoryRate;

    public PerformanceBean(int cpu, int memory, int memoryRate) {
        this.cpu = cpu;
        this.memory = memory;
        this.memoryRate = memoryRate;
    }

    public int getCpu() {
        return cpu;
    }

    public int getMemory() {
        return memory;
    }

    public int getMemoryRate() {
        return memoryRate;
    }

    @Override
    public String toString() {
        // Example: cpu 12, memory 300 and memoryRate 40 give "{ cpu=12%, memory=300, memoryRate=40
        // }".
        return '{' +
                " cpu=" + cpu + "%"+
                ", memory=" + memory +
                ", memoryRate=" + memoryRate +
                " }";
    }
}
