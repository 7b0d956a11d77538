/*
 * Runnable that logs a message and then shuts down SystemLog. ShutdownTask registers it on the
 * stream manager.
 */
package app.stream;

import app.net.SystemLog;

public final class LogShutdownTask implements Runnable {
    final ShutdownTask owner;

    @Override
    public final void run() {
        StreamManager.log("Shutting down log.", 15, "oswrap");
        SystemLog.shutdown();
    }

    LogShutdownTask(ShutdownTask owner) {
        this.owner = owner;
    }

}
