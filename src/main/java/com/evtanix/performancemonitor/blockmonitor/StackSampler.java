/*
 * Samples a target thread's stack on the timer thread and keeps the text of each sample, keyed by
 * its capture time in milliseconds, so callers can later fetch the stacks captured in a time
 * window. Each sample() joins the frames one per line. Once the map holds maxSnapshots entries, it
 * drops the oldest entry before adding the new one. The snapshot map is static and guarded by
 * synchronizing on it, so reads in getStacksBetween and writes in sample do not interleave.
 */
package com.evtanix.performancemonitor.blockmonitor;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 该类运行于一个定时器线程中，周期性采样指定线程的snapshot，将它们存储到<Timestamp, snapshot>的映射中
 */
class StackSampler extends PeriodicMonitor {

    private Thread thread;
    private int maxSnapshots = 50;
    /**
     * LinkedHashMap keeps insertion order, so the first key from its iterator is the oldest
     * snapshot.
     */
    private static final LinkedHashMap<Long, String> stackSnapshots = new LinkedHashMap<Long, String>();

    public StackSampler(Thread thread, long intervalMills) {
        this(thread, 50, intervalMills);
    }

    @Override
    protected void sample() {
        StringBuilder stackBuilder = new StringBuilder();
        StackTraceElement[] stackTrace = thread.getStackTrace();
        //将采样到的方法栈分行存储
        for(StackTraceElement stackTraceElement: stackTrace){
            stackBuilder.append(stackTraceElement.toString()).append("\r\n");
        }
        synchronized (stackSnapshots){
            int size = stackSnapshots.size();
            // With maxSnapshots 50 and 50 entries stored, one entry is removed and the new one
            // added, keeping the size at 50; zero or below disables the cap entirely.
            if(size == maxSnapshots && maxSnapshots > 0){
                // 删除最老的一个stack
                stackSnapshots.remove(stackSnapshots.keySet().iterator().next());
            }
            // Two samples taken in the same millisecond share a key, so the later one replaces the
            // earlier.
            stackSnapshots.put(System.currentTimeMillis(), stackBuilder.toString());
        }
    }

    class SamplingTask implements Runnable{

        @Override
        public void run() {
            StackSampler.this.sample();
            //若任务还处于激活状态，则继续执行后台任务，否则直接返回
            if(StackSampler.this.isRunning()){
                HandlerThreadFactory.getTimerThreadHandler().postDelayed(StackSampler.this.task, StackSampler.this.interval);
            }
        }
    }

    public SamplingTask createTask(){
        return new SamplingTask();
    }

    /**
     * 获取从起始时间startTime到结束时间endTime中记录的所有Stack
     *
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @return 获得的所有stack
     */
    public ArrayList<String> getStacksBetween(long startTime, long endTime) {
        ArrayList<String> results = new ArrayList<String>();
        synchronized (stackSnapshots){
            for(Long entryTime: stackSnapshots.keySet()){
                // Both bounds are exclusive: with startTime 1000 and endTime 2000, snapshots keyed
                // 1000 or 2000 are left out; results come back oldest first.
                if(startTime < entryTime && entryTime < endTime){
                    results.add(stackSnapshots.get(entryTime));
                }
            }
        }
        return results;
    }

    public StackSampler(Thread thread, int maxSnapshots, long intervalMills) {
        super(intervalMills);
        this.thread = thread;
        this.maxSnapshots = maxSnapshots;
    }

    public void startSampling(long samplingInterval){
        this.start();
    }

}
