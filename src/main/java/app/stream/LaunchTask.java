/*
 * launched stores the engine's host and port and schedules this task on the connection's
 * component; run then logs them, clears the connection's launching state and connects.
 */
package app.stream;

/**
 * Given to the launcher by OctoConnection.startSystem. Once the engine runs, the launcher tells it
 * the loopback host and port where the engine takes players (from any thread); the connection
 * then connects there on its own thread.
 */
public final class LaunchTask implements Runnable {
    final OctoConnection connection;
    private String host;
    private int port;

    LaunchTask(OctoConnection connection) {
        this.connection = connection;
    }

    public final void launched(String host, int port) {
        this.host = host;
        this.port = port;
        // The fields are set before scheduling, so run uses the latest host and port.
        connection.component.scheduleMT(this);
    }

    @Override
    public final void run() {
        StreamManager.log("Launched, engine at " + host + ":" + port, 15, "scon");
        OctoConnection.resetLaunching(connection);
        OctoConnection.connectTo(connection, host, port);
    }
}
