/*
 * Holds the limits LogCacheManager prunes its cache directory by: a file age limit in milliseconds
 * and a maximum file count. Both can be changed after construction.
 */
package app.upload.cache;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CacheConfig {

    private long expireTime;
    private int  maxCount;

    public static final Companion       Companion = new Companion(null);

    public CacheConfig() {
        // 24 × 60 × 60 × 1000 = 86,400,000 ms, which is one day. The long literals keep the
        // product in long arithmetic.
        this.expireTime = 24L * 60L * 60L * 1000L;
        this.maxCount = 20;
    }

    public final long getExpireTime() {
        return this.expireTime;
    }

    public final int getMaxCount() {
        return this.maxCount;
    }

    public final void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public final void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
