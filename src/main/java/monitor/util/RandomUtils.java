/*
 * randomInt gives fix through fix+range-1, so randomNumberString yields 1000 to 9998. Reseeding
 * from the clock makes calls in the same millisecond match.
 */
package monitor.util;

import java.util.Random;

public final class RandomUtils {

    public static final RandomUtils INSTANCE = new RandomUtils();

    private RandomUtils() {
    }

    public final String randomNumberString() {
        return String.valueOf(randomInt(8999, 1000));
    }

    public final int randomInt(int range, int fix) {
        int id = new Random(System.currentTimeMillis()).nextInt(range) + fix;
        return id;
    }
}
