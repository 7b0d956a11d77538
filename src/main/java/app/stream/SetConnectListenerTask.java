/*
 * Turns a change of the manager's connect listener into a Runnable, so the change takes effect
 * only when the task runs, on whatever thread runs it.
 */
package app.stream;

import app.StatusListener;

public final class SetConnectListenerTask implements Runnable {
   /**
    * Captured at construction; changing the caller's variable afterwards has no effect.
    */
   private final StatusListener listener;
   final OctoPlayer holder;

   /**
    * Replaces the manager's progress listener, and its socket's, with whatever was captured,
    * including null.
    */
   @Override
   public final void run() {
      this.holder.manager.setConnectListener(this.listener);
   }

   SetConnectListenerTask(OctoPlayer holder, StatusListener listener) {
      this.holder = holder;
      this.listener = listener;
   }
}
