/*
 * Handles a pull session's end for its StreamSession: the problem is read from the ended
 * XmlSession and logged with the owner's tag. It is reported unless it is a user stop, and then a
 * new session is scheduled.
 */
package app.stream;

import app.problem.Problem;

/**
 * Runs when a pull session of a stream session has ended while the stream session goes on: its
 * problem goes to the stream's error listener (a user stop excepted), and a new pull session is
 * scheduled.
 */
public final class PullSessionClosedTask implements Runnable {
   private final StreamSession owner;
   private final XmlSession session;

   PullSessionClosedTask(StreamSession owner, XmlSession session) {
      this.owner = owner;
      this.session = session;
   }

   @Override
   public final void run() {
      // A stopped owner wants no new pull session, so returning here also skips the log and the
      // report.
      if(this.owner.isStopped()) {
         return;
      }
      Problem problem = Problem.fromContext(this.session);
      StreamSession.logStatus("Pull session closed. Problem was " + problem, this.owner.tag);
      // A null problem is logged as null and not reported; scheduleSession runs either way.
      if(problem != null && !problem.hasItem("userstop")) {
         this.owner.reportError(problem);
      }
      this.owner.scheduleSession();
   }
}
