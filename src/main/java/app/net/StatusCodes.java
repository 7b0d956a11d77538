/*
 * Sorts task status codes into ranges and turns them into log text. A code without a name of its
 * own gets a text chosen by its range instead.
 */
package app.net;

/**
 * Status codes of tasks. 10000-19999 are running states (10000 initial, 10005 inactive, 10007
 * stopping); 40000-49999 are shutdown codes, 40001 for success and the others for failures.
 */
public final class StatusCodes {
    private StatusCodes() {
    }

    /**
     * The range is half-open: 10000 and 19999 count, 20000 does not.
     */
    public static boolean isRunningCode(int code) {
        return code >= 10000 && code < 20000;
    }

    /**
     * The same half-open test for 40000 to 49999; SyncComponent.isStopped relies on it.
     */
    public static boolean isShutdownCode(int code) {
        return code >= 40000 && code < 50000;
    }

    /**
     * A short text for the code, followed by the code, e.g. "connect timeout (40132)".
     */
    public static String describe(int code) {
        String s;
        switch (code) {
            case 10000: s = "initial"; break;
            case 10005: s = "inactive"; break;
            case 10007: s = "stopping"; break;
            case 40001: s = "success"; break;
            case 40003: s = "bad address"; break;
            case 40004: s = "stopped"; break;
            case 40025: s = "failed"; break;
            case 40036: s = "moved to another selector"; break;
            case 40099: s = "strange status"; break;
            case 40100: s = "connect failed"; break;
            case 40102: s = "socket error"; break;
            case 40103: s = "connection closed"; break;
            case 40104: s = "prefix mismatch"; break;
            case 40106: s = "no port available"; break;
            case 40107: s = "selector failed"; break;
            case 40120: s = "prefix unregistered"; break;
            case 40132: s = "connect timeout"; break;
            // Unnamed codes fall back by range: describe(40200) gives "unknown failure (40200)",
            // describe(15000) gives "running (15000)", describe(5) gives "unknown status (5)".
            default: s = isShutdownCode(code) ? "unknown failure" : isRunningCode(code) ? "running" : "unknown status";
        }
        return s + " (" + code + ")";
    }
}
