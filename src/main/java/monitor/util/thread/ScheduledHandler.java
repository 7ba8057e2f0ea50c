package monitor.util.thread;

import android.os.Handler;
import android.os.HandlerThread;

import monitor.util.MonitorLog;

import java.util.ArrayList;
import java.util.List;

public class ScheduledHandler extends Handler {

  /**
   * The lock is static, so all instances share it, even though each has its own task list.
   */
  private static final Object lock = new Object();

  public class DelayedTask implements Runnable {
    private Runnable task;
    private long delay;
    private long originalDelay;
    private boolean cancelled = false;
    public DelayedTask(Runnable task, long delayMillis) {
      super();
      this.task = task;
      this.delay = delayMillis;
      this.originalDelay = delayMillis;
    }

    public Runnable getTask() {
      return task;
    }

    public void resetDelay () {
      delay = originalDelay;
    }

    public void setCancelled(boolean cancelled) {
      this.cancelled = cancelled;
    }

    public void setDelay(long delay) {
      this.delay = delay;
    }

    @Override
    public void run() {
      // Cancelled tasks stop by not reposting; the message already queued still runs once as a
      // no-op.
      if(!cancelled) {
        // The next run is posted before the task executes, so an exception in the task cannot stop
        // the repetition. The delay is read at each run, so updates take effect on the next
        // reschedule.
        postDelayed(this, delay);
        try {
          task.run();
        } catch (Exception e) {
          MonitorLog.logException("Monitor.HandlerThreadScheduler", e, e.getMessage());
        }
      }
    }
  }

  private List<DelayedTask> tasks = new ArrayList<>();

  public ScheduledHandler(HandlerThread handlerThread, Callback callback) {
    super(handlerThread.getLooper(), callback);
  }

  /**
   * Adds a task that runs repeatedly: first immediately or after the given delay,
   * then again after its current delay each time it runs.
   * Exceptions thrown by the task are logged.
   */
  public void schedule(Runnable task, long delayMillis, boolean immediate) {
    if(task == null) return;
    DelayedTask delayedTask = new DelayedTask(task, delayMillis);
    synchronized (lock) {
      tasks.add(delayedTask);
    }
    if (immediate)
      post(delayedTask);
    else
      postDelayed(delayedTask, delayMillis);

  }

  /**
   * Finds the job in queue to cancel / remove.
   */
  public void remove(Runnable task) {
    if(task == null) return;
    synchronized (lock) {
      for (DelayedTask delayedTask : tasks) {
        // Matches by identity and removes only the first entry, so a task scheduled twice needs
        // two calls.
        if(delayedTask.getTask() == task) {
          delayedTask.setCancelled(true);

          // Safe despite the for-each loop because the loop breaks right after the removal.
          tasks.remove(delayedTask);
          break;
        }
      }
    }
  }

  /**
   * Cancels all jobs and removes them from queue.
   */
  public boolean removeAll() {
    synchronized (lock) {
      for (DelayedTask task : tasks) {
        task.setCancelled(true);
      }
      tasks.clear();
    }
    // Always returns true.
    return true;
  }

  /**
   * Resets the delay to the original one in all jobs.
   */
  public void resetAllDelays() {
    synchronized (lock) {
      for (DelayedTask task : tasks) {
        task.resetDelay();
      }
    }
  }

  /**
   * Update the delay for all jobs.
   */
  public void updateAllDelays(long delay) {
    synchronized (lock) {
      for (DelayedTask task : tasks) {
        task.setDelay(delay);
      }
    }
  }
}
