package app.stream;

import app.stream.api.Event;

public final class SetPidTask implements Runnable {
   private final Event event;
   final PlayerStateHolder holder;

   @Override
   public final void run() {
      // Stores the captured event as the manager's pid when run.
      this.holder.manager.pid = this.event;
   }

   SetPidTask(PlayerStateHolder holder, Event event) {
      this.holder = holder;
      this.event = event;
   }
}
