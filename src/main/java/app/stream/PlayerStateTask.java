/*
 * Resets a play session's reported state. It clears the buffer info and sets play state to -1,
 * sending state if either changed, then clears media and time info and sends info if either
 * changed.
 */
package app.stream;

public final class PlayerStateTask implements Runnable {
   final PlaySession playSession;

   @Override
   public final void run() {
      boolean bufferChanged = PlaySession.getBufferInfo(this.playSession).clearValue();
      IntValue playState = PlaySession.getPlayState(this.playSession);
      boolean stateChanged;
      if(playState.value != -1) {
         playState.value = -1;
         stateChanged = true;
      } else {
         stateChanged = false;
      }

      if(stateChanged | bufferChanged) {
         PlaySession.sendState(this.playSession);
      }

      // The non-short-circuit | runs both clearValue calls, so time info is cleared even when
      // media info already changed.
      if(PlaySession.getMediaInfo(this.playSession).clearValue() | PlaySession.getTimeInfo(this.playSession).clearValue()) {
         PlaySession.sendInfo(this.playSession);
      }

   }

   PlayerStateTask(PlaySession playSession) {
      this.playSession = playSession;
   }
}
