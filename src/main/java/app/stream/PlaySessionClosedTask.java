/*
 * Handles a play session that has closed. The problem is taken from the session's context, and it
 * reaches the player, along with a parent state change, only if this is still the player's current
 * session.
 */
package app.stream;

import app.problem.Problem;

public final class PlaySessionClosedTask implements Runnable {
   private final PlaySession playSession;
   final StreamPlayer player;

   PlaySessionClosedTask(StreamPlayer player, PlaySession playSession) {
      this.player = player;
      this.playSession = playSession;
   }

   @Override
   public final void run() {
      Problem problem = Problem.fromContext(this.playSession);
      if(this.playSession == StreamPlayer.getPlaySession(this.player)) {
         StreamPlayer.logStatus((new StringBuilder()).append("Play session closed down (without pull session closed). Problem was ").append(problem).toString(), this.player.tag);
         // changeState moves the parent only from state 4 to 2, so in any other state this call
         // leaves it unchanged.
         StreamPlayer.getParent(this.player).changeState((byte)4, (byte)2);
         this.player.reportError(problem);
      } else {
         StreamPlayer.logStatus((new StringBuilder()).append("Non-active play session closed down (we hold back problem from user). Problem was ").append(problem).toString(), this.player.tag);
      }

   }
}
