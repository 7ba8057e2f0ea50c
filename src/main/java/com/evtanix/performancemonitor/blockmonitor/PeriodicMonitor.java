/*
 * Runs a subclass's sample() repeatedly on the shared timer thread handler. start() marks the
 * monitor running and posts a task. The default task samples once, then reposts itself after
 * interval milliseconds while running stays true. stop() clears the flag and removes pending
 * posts, so a run already under way samples once more but does not reschedule.
 */
package com.evtanix.performancemonitor.blockmonitor;

import java.util.concurrent.atomic.AtomicBoolean;

abstract class PeriodicMonitor {

    //每隔100ms执行一次后台任务
    protected long interval = 100;

    protected AtomicBoolean running = new AtomicBoolean(false);

    //需要执行的任务
    protected Runnable task = null;

    public PeriodicMonitor(long intervalMills) {
    }

    public boolean isRunning(){
        return running.get();
    }

    public void setTask(Runnable task){
        this.task = task;
    }

    /**
     * 设置定时任务，定时任务开始执行，若已经处于运行状态，则不进行处理
     */
    public void start() {
        if(this.running.get()) return;
        this.running.set(true);
        if(task == null){
            task = new PeriodicTask();
        }
        // Removing before posting leaves a single pending copy of the task in the handler queue,
        // even if one was still queued.
        HandlerThreadFactory.getTimerThreadHandler().removeCallbacks(task);
        HandlerThreadFactory.getTimerThreadHandler().post(task);
    }

    public void stop() {
        if(!this.running.get()) return;
        this.running.set(false);
        HandlerThreadFactory.getTimerThreadHandler().removeCallbacks(task);
    }

    abstract void sample();

    class PeriodicTask implements Runnable{

        @Override
        public void run() {
            PeriodicMonitor.this.sample();
            //若任务还处于激活状态，则继续执行后台任务，否则直接返回
            if(PeriodicMonitor.this.running.get()){
                HandlerThreadFactory.getTimerThreadHandler().postDelayed(PeriodicMonitor.this.task, PeriodicMonitor.this.interval);
            }
        }
    }

}
