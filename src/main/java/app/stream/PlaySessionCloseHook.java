/*
 * Decides at the end of a play session whether its closed task runs: it runs unless the session
 * has a pull session and that pull session has stopped.
 */
package app.stream;

/**
 * Runs when a play session has ended. A play session that ends with its pull session is left to
 * the pull session's close; otherwise its player is told.
 */
public final class PlaySessionCloseHook implements Runnable {
   private final PlaySession playSession;
   private final PlaySessionClosedTask task;

   PlaySessionCloseHook(PlaySession playSession, PlaySessionClosedTask task) {
      this.playSession = playSession;
      this.task = task;
   }

   @Override
   public final void run() {
      // A null pullSession counts like a running one, so the task runs.
      if(this.playSession.pullSession == null || !this.playSession.pullSession.isStopped()) {
         this.task.run();
      }
   }
}
