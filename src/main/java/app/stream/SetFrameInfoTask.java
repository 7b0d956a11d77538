package app.stream;

import app.StatusListener;

public final class SetFrameInfoTask implements Runnable {
   private final StatusListener frameInfo;
   final OctoPlayer holder;

   /**
    * Replaces the manager's progress listener, and its socket's, with whatever was captured,
    * including null.
    */
   @Override
   public final void run() {
      this.holder.manager.setConnectListener(this.frameInfo);
   }

   SetFrameInfoTask(OctoPlayer holder, StatusListener frameInfo) {
      this.holder = holder;
      this.frameInfo = frameInfo;
   }
}
