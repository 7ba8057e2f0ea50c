/*
 * Keeps a per-day count of detected blocks in preferences, stored as a count plus the day it
 * belongs to as a yyyyMMdd string. The static initializer loads it, and getCount reloads it
 * whenever the current formatted day differs from the cached one.
 */
package block.count;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import monitor.util.PreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Counts detected blocks per day; the stored count is reset when the stored date is not today.
 */
public final class BlockCounter {
    private static int count;
    private static String date = "";
    public static final BlockCounter instance = new BlockCounter();

    static {
        instance.loadTodayCount();
    }

    private BlockCounter() {
    }

    @SuppressLint("SimpleDateFormat")
    private final void loadTodayCount() {
        // When the stored day matches today, the saved count is reused, for example 3 after a
        // restart. Otherwise the count is zeroed and saved before the new day is written.
        String format = new SimpleDateFormat("yyyyMMdd").format(new Date());
        date = format;
        if (TextUtils.equals(PreferenceUtils.INSTANCE.getString("block_file_sp", "block_file_data", null), date)) {
            count = PreferenceUtils.INSTANCE.getInt("block_file_sp", "block_count", 0);
            return;
        }
        count = 0;
        saveCount(0);
        PreferenceUtils.INSTANCE.putString("block_file_sp", "block_file_data", date);
    }

    private final void saveCount(int i) {
        PreferenceUtils.INSTANCE.putInt("block_file_sp", "block_count", i);
    }

    public final void increment() {
        // getCount first starts a new day's count when the date has changed.
        count = getCount() + 1;
        saveCount(count);
    }

    @SuppressLint("SimpleDateFormat")
    public final int getCount() {
        if (!TextUtils.equals(new SimpleDateFormat("yyyyMMdd").format(new Date()), date)) {
            loadTodayCount();
        }
        return count;
    }
}
