package app.stream;

import app.stream.api.Task;

/**
 * Hands the task to the manager when run, on whichever thread runs it.
 */
public final class DispatchTask implements Runnable {
   private final Task task;
   final PlayerStateHolder holder;

   @Override
   public final void run() {
      this.holder.manager.dispatchTask(this.task);
   }

   DispatchTask(PlayerStateHolder holder, Task task) {
      this.holder = holder;
      this.task = task;
   }
}
