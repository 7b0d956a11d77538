/*
 * Stores the chosen PlayerType and its three support flags; the constructor keeps only the
 * session's component and ignores the three listeners. setPlayer sets all four values in one call
 * because it finishes the component right after.
 */
package app.stream;

import app.net.ManagedComponent;

/**
 * The media player setup of a pull session: it waits for the engine's selplayertype and finishes
 * once the player and its seek and cue point support are set.
 */
public final class ChannelConfig extends ManagedComponent {
   private PlayerType player;
   private boolean nativeSeek;
   private boolean osaSeek;
   private boolean cuePoints;

   ChannelConfig(PullSession session, PlaySessionListener urlListener, PlaySessionListener seekListener, PlaySessionListener signalListener) {
      super(session.component);
   }

   final void setPlayer(PlayerType player, boolean nativeSeek, boolean osaSeek, boolean cuePoints) {
      this.player = player;
      this.nativeSeek = nativeSeek;
      this.osaSeek = osaSeek;
      this.cuePoints = cuePoints;
      this.finish();
   }

   @Override
   public final String toString() {
      // Shows null for the player until setPlayer has run.
      return "player " + (player == null ? null : player.id) + " (nativeseek " + nativeSeek + ", osaseek " + osaSeek + ", cuepoints " + cuePoints + ")";
   }
}
