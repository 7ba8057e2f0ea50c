/*
 * Runs submitted tasks on one shared fixed pool of three threads, so extra tasks queue until a
 * thread frees up.
 */
package cn.com.chinatelecom.account.lib.base.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    private static ExecutorService pool = Executors.newFixedThreadPool(3);

    public static void execute(Runnable runnable) {
        pool.execute(runnable);
    }
}
