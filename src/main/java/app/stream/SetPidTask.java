package app.stream;

import app.stream.listeners.ProblemListener;

public final class SetPidTask implements Runnable {
   private final ProblemListener event;
   final OctoPlayer holder;

   @Override
   public final void run() {
      // Stores the captured event as the manager's pid when run.
      this.holder.manager.errorListener = this.event;
   }

   SetPidTask(OctoPlayer holder, ProblemListener event) {
      this.holder = holder;
      this.event = event;
   }
}
