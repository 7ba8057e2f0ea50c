/*
 * All callers share one Random, and static synchronization lets threads draw values one at a time.
 */
package monitor.util;

import java.util.Random;

/**
 * 随机数生成器，用于monitor相关的随机数生成
 */
public final class SafeRandom {
    
    private static Random random = new Random();

    
    /**
     * 生成随机整数（0-999范围）
     */
    public static synchronized int nextRandomInt() {
        return random.nextInt(1000);
    }

}
