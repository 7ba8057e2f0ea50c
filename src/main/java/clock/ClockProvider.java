package clock;

/**
 * The clock log times are read from: the system's wall clock.
 */
public final class ClockProvider {

    private static final Clock SYSTEM_CLOCK = new Clock() {
        @Override
        public long getTimeMillis() {
            return System.currentTimeMillis();
        }
    };

    private ClockProvider() {
    }

    public static Clock getClock() {
        return SYSTEM_CLOCK;
    }
}
