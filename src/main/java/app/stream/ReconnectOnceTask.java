package app.stream;

public final class ReconnectOnceTask implements Runnable {
   private final String host;
   private final int port;
   final StreamConnectionHolder holder;

   @Override
   public final void run() {
      // The shared holder flag makes only the first run reconnect. Later runs of any task sharing
      // this holder do nothing.
      if(!this.holder.reconnected) {
         this.holder.reconnected = true;
         StreamConnection.drainStartQueue(this.holder.connection);
         StreamConnection.handshakeWith(this.holder.connection, this.host, this.port);
      }

   }

   ReconnectOnceTask(StreamConnectionHolder holder, String host, int port) {
      this.holder = holder;
      this.host = host;
      this.port = port;
   }
}
