package app.stream;

import app.stream.api.FrameInfo;

public final class SetFrameInfoTask implements Runnable {
   private final FrameInfo frameInfo;
   final PlayerStateHolder holder;

   /**
    * Replaces the manager's frameInfo with whatever was captured, including null.
    */
   @Override
   public final void run() {
      this.holder.manager.frameInfo = this.frameInfo;
   }

   SetFrameInfoTask(PlayerStateHolder holder, FrameInfo frameInfo) {
      this.holder = holder;
      this.frameInfo = frameInfo;
   }
}
