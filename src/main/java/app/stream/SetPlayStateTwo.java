/*
 * Sets the player's parent state machine to state 2 from any state.
 */
package app.stream;

public final class SetPlayStateTwo implements Runnable {
   final StreamPlayer player;

   @Override
   public final void run() {
      StreamPlayer.getParent(this.player).setState((byte)2);
   }

   SetPlayStateTwo(StreamPlayer player) {
      this.player = player;
   }
}
