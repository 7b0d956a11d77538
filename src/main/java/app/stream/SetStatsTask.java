package app.stream;

import app.stream.api.OpenListener;

public final class SetStatsTask implements Runnable {
   private final OpenListener fileInfo;
   final OctoPlayer holder;

   @Override
   public final void run() {
      // Replaces the manager's fileInfo with whatever was captured, including null.
      this.holder.manager.streamListener = this.fileInfo;
   }

   SetStatsTask(OctoPlayer holder, OpenListener fileInfo) {
      this.holder = holder;
      this.fileInfo = fileInfo;
   }
}
