/*
 * Sets the player's parent state machine to state 3, whatever its current state.
 */
package app.stream;

public final class SetPlayStateThree implements Runnable {
   final StreamPlayer player;

   @Override
   public final void run() {
      StreamPlayer.getParent(this.player).setState((byte)3);
   }

   SetPlayStateThree(StreamPlayer player) {
      this.player = player;
   }
}
