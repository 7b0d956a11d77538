/*
 * Performs an on-demand seek. It logs the requested media-time position against the stream
 * address, then asks the stream's session to start play with byte code 5 at that position.
 */
package app.stream;

public final class PlayOndemandSeekTask implements Runnable {
   private final long position;
   final OctoStream stream;

   public PlayOndemandSeekTask(OctoStream stream, long position) {
      this.stream = stream;
      this.position = position;
   }

   @Override
   public final void run() {
      StreamPlayer.logStatus((new StringBuilder()).append("playOndemandMediaTimePosition(").append(this.position).append(") called").toString(), this.stream.address);
      this.stream.session.startPlay((byte)5, this.position);
   }
}
