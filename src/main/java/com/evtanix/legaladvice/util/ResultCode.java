/*
 * Fixed set of result codes held as three singletons: Success is 0, Failure is 1 and Unknown is
 * -1. The private constructor keeps out any subclass not nested here. Lookup.fromValue maps an int
 * back to its singleton, checking 0 and then 1, so every other value, such as 7 or -1, gives
 * Unknown.
 */
package com.evtanix.legaladvice.util;

public abstract class ResultCode {

    private final int value;

    private ResultCode(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    public static final class Success extends ResultCode {
        public static final Success INSTANCE = new Success();

        private Success() {
            super(0);
        }
    }

    public static final class Failure extends ResultCode {
        public static final Failure INSTANCE = new Failure();

        private Failure() {
            super(1);
        }
    }

    public static final class Unknown extends ResultCode {
        public static final Unknown INSTANCE = new Unknown();

        private Unknown() {
            super(-1);
        }
    }

    /**
     * Shared stateless lookup; its private constructor makes this the only instance.
     */
    public static final Lookup lookup = new Lookup();

    public static final class Lookup {
        private Lookup() {
        }

        public final ResultCode fromValue(int value) {
            ResultCode result = Success.INSTANCE;
            if (value == result.getValue()) {
                return result;
            }
            result = Failure.INSTANCE;
            if (value == result.getValue()) {
                return result;
            }
            result = Unknown.INSTANCE;
            return result;
        }
    }
}
