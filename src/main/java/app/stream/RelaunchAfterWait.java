package app.stream;

/**
 * Run after a wait. It clears the connecting and launching flags and then launches the engine
 * again, in that order.
 */
public final class RelaunchAfterWait implements Runnable {
   final OctoConnection connection;

   @Override
   public final void run() {
      OctoConnection.clearConnecting(this.connection);
      StreamManager.log("Re-launching after wait.", 15, "scon");

      OctoConnection.resetLaunching(this.connection);
      OctoConnection.startSystemOf(this.connection);
   }

   RelaunchAfterWait(OctoConnection connection) {
      this.connection = connection;
   }
}
