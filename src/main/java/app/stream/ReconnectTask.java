package app.stream;

/**
 * Reconnects after a wait. It restarts the connection, drains its children, then repeats the
 * handshake with the host and port captured at construction.
 */
public final class ReconnectTask implements Runnable {
   private final String host;
   private final int port;
   final StreamConnection connection;

   @Override
   public final void run() {
      StreamConnection.startSystem(this.connection);
      StreamPlayerManager.log("Re-connecting to the same addrees and port after wait.", 15, "scon");

      StreamConnection.drainChildren(this.connection);
      StreamConnection.handshakeWith(this.connection, this.host, this.port);
   }

   ReconnectTask(StreamConnection connection, String host, int port) {
      this.connection = connection;
      this.host = host;
      this.port = port;
   }
}
