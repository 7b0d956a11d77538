package app.stream;

import app.stream.api.FileInfo;

public final class SetStatsTask implements Runnable {
   private final FileInfo fileInfo;
   final PlayerStateHolder holder;

   @Override
   public final void run() {
      // Replaces the manager's fileInfo with whatever was captured, including null.
      this.holder.manager.fileInfo = this.fileInfo;
   }

   SetStatsTask(PlayerStateHolder holder, FileInfo fileInfo) {
      this.holder = holder;
      this.fileInfo = fileInfo;
   }
}
