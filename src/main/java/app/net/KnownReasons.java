/*
 * Holds two fixed StatusReason objects and maps status codes back to shared instances.
 */
package app.net;

/**
 * The shared reasons. COMPLETED is the reason of a normal end (code 40001); a task with code 40001
 * must hold exactly this reason. NONE stands in until a real reason is known (code 40099).
 */
public final class KnownReasons {
    public static final PrioritizedItem COMPLETED = new StatusReason(40001, "completed");

    public static final PrioritizedItem NONE = new StatusReason(40099, "no reason given");

    private KnownReasons() {
    }

    /**
     * The shared reason for a status code, or null if the code has none.
     */
    public static PrioritizedItem forStatus(int code) {
        // Only 40001 and 40004 map to a shared reason, the latter to StopCause.STOP_CALLED; 40099
        // gives null even though NONE carries that code.
        return code == 40001 ? COMPLETED : code == 40004 ? StopCause.STOP_CALLED : null;
    }
}
