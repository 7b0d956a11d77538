/*
 * The boolean checks (that, check, ensure, state, require) all go to isTrue, which calls fail on
 * false, so each logs and throws in the same way. warn logs at another level and returns.
 */
package app.net;

/**
 * Assertions: each call with a false condition, or a fail, logs the message as an error and
 * throws an IllegalStateException carrying it. warn only logs.
 */
public final class Check {
    private Check() {
    }

    /**
     * fail always throws, so code after a call to it never runs.
     */
    public static void fail(String message) {
        SystemLog.log(message, 5, "check");
        throw new IllegalStateException(message);
    }

    public static void isTrue(boolean condition, String message) {
        if (!condition) {
            fail(message);
        }
    }

    public static void that(boolean condition, String message) {
        isTrue(condition, message);
    }

    public static void check(boolean condition, String message) {
        isTrue(condition, message);
    }

    public static void ensure(boolean condition, String message) {
        isTrue(condition, message);
    }

    public static void state(boolean condition, String message) {
        isTrue(condition, message);
    }

    public static void require(boolean condition, String message) {
        isTrue(condition, message);
    }

    /**
     * Fails on every call, unlike check(boolean, String), which fails only on false.
     */
    public static void check(String message) {
        fail(message);
    }

    /**
     * Tests for null, not for truth: check(null) fails with a fixed message.
     */
    public static void check(Object value) {
        notNull(value);
    }

    public static void notNull(Object value) {
        if (value == null) {
            fail("Unexpected null pointer");
        }
    }

    public static void warn(String message) {
        SystemLog.log(message, 10, "check");
    }
}
