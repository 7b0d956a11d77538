package app.stream;

/**
 * Run after a wait. It restarts the connection's system, drains its children and then ends
 * progress reporting, in that order.
 */
public final class RelaunchAfterWait implements Runnable {
   final StreamConnection connection;

   @Override
   public final void run() {
      StreamConnection.startSystem(this.connection);
      StreamPlayerManager.log("Re-launching after wait.", 15, "scon");

      StreamConnection.drainChildren(this.connection);
      StreamConnection.endProgress(this.connection);
   }

   RelaunchAfterWait(StreamConnection connection) {
      this.connection = connection;
   }
}
