package app.stream;

import app.stream.listeners.ConnectHandler;

/**
 * Hands the task to the manager when run, on whichever thread runs it.
 */
public final class DispatchTask implements Runnable {
   private final ConnectHandler task;
   final OctoPlayer holder;

   @Override
   public final void run() {
      this.holder.manager.openSocket(this.task);
   }

   DispatchTask(OctoPlayer holder, ConnectHandler task) {
      this.holder = holder;
      this.task = task;
   }
}
