/*
 * Continues a pull session after its open step. If the open session finished, it sends player
 * types, then either marks a wait for auth or resends auth and tries to play; otherwise it reports
 * the open session's failure. Nothing happens while isRunning() is true for the pull session.
 */
package app.stream;

public final class PullSessionCheckTask implements Runnable {
   final PullSession session;

   @Override
   public final void run() {
      if(!this.session.isRunning()) {
         if(this.session.openSession.isFinished()) {
            PullSession.sendPlayerTypesOf(this.session);
            if(this.session.checkStatusCallback != null) {
               PullOpenSession pull = this.session.openSession;
               // The auth wait starts only when isRunning() is true for the open session and an
               // authId was recorded.
               boolean watching = pull.isRunning() && pull.authId != null;
               if(watching) {
                  PullSession.setWaitingForAuth(this.session);
               }
            } else {
               PullSession.resendAuth(this.session);
               PullSession.startPlaying(this.session);
            }
         } else {
            PullSession.reportFailure(this.session, this.session.openSession);
         }
      }

   }

   PullSessionCheckTask(PullSession session) {
      this.session = session;
   }
}
