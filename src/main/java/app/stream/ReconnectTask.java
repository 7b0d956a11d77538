package app.stream;

/**
 * Reconnects after a wait. It clears the connecting and launching flags, then connects again to the
 * host and port captured at construction.
 */
public final class ReconnectTask implements Runnable {
   private final String host;
   private final int port;
   final OctoConnection connection;

   @Override
   public final void run() {
      OctoConnection.clearConnecting(this.connection);
      StreamManager.log("Re-connecting to the same addrees and port after wait.", 15, "scon");

      OctoConnection.resetLaunching(this.connection);
      OctoConnection.connectTo(this.connection, this.host, this.port);
   }

   ReconnectTask(OctoConnection connection, String host, int port) {
      this.connection = connection;
      this.host = host;
      this.port = port;
   }
}
