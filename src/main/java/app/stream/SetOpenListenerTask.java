/*
 * Defers a write to the manager's openListener: the new value is fixed at construction and written
 * only when run is called.
 */
package app.stream;

import app.stream.api.OpenListener;

public final class SetOpenListenerTask implements Runnable {
   /**
    * Final, so running the task again writes the same value again.
    */
   private final OpenListener listener;
   final OctoPlayer holder;

   @Override
   public final void run() {
      // Replaces the manager's open listener with whatever was captured, including null.
      this.holder.manager.openListener = this.listener;
   }

   SetOpenListenerTask(OctoPlayer holder, OpenListener listener) {
      this.holder = holder;
      this.listener = listener;
   }
}
