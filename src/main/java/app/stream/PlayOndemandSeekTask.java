package app.stream;

public final class PlayOndemandSeekTask implements Runnable {
   private final long position;
   final PlayerStream stream;

   public PlayOndemandSeekTask(PlayerStream stream, long position) {
      this.stream = stream;
      this.position = position;
   }

   /**
    * Logs the call and then requests action code 5 with the target position.
    */
   @Override
   public final void run() {
      StreamPlayer.log((new StringBuilder()).append("playOndemandMediaTimePosition(").append(this.position).append(") called").toString(), this.stream.logTag);
      this.stream.controller.requestAction((byte)5, this.position);
   }
}
