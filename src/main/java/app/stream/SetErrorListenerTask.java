/*
 * Wraps one assignment to the manager's errorListener in a Runnable, so it takes effect when the
 * task runs rather than when it is made.
 */
package app.stream;

import app.stream.listeners.ProblemListener;

public final class SetErrorListenerTask implements Runnable {
   /**
    * May be null, in which case run clears the error listener.
    */
   private final ProblemListener listener;
   final OctoPlayer holder;

   @Override
   public final void run() {
      // Stores the captured listener as the manager's error listener when run.
      this.holder.manager.errorListener = this.listener;
   }

   SetErrorListenerTask(OctoPlayer holder, ProblemListener listener) {
      this.holder = holder;
      this.listener = listener;
   }
}
