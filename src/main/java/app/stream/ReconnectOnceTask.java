/*
 * Reconnects at most once per ConnectAttempt. The first run sets the reconnected flag, clears the
 * connecting state and reconnects to the captured host and port; later runs do nothing.
 */
package app.stream;

public final class ReconnectOnceTask implements Runnable {
   private final String host;
   private final int port;
   final ConnectAttempt holder;

   @Override
   public final void run() {
      if(!this.holder.reconnected) {
         this.holder.reconnected = true;
         OctoConnection.clearConnecting(this.holder.connection);
         OctoConnection.reconnect(this.holder.connection, this.host, this.port);
      }

   }

   ReconnectOnceTask(ConnectAttempt holder, String host, int port) {
      this.holder = holder;
      this.host = host;
      this.port = port;
   }
}
