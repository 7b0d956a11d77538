package app.stream;

import app.StatusListener;

/**
 * Keeps a reference to the StreamPlayer it was created for.
 */
public final class PullSessionListener implements StatusListener {
   final StreamPlayer player;

   PullSessionListener(StreamPlayer player) {
      this.player = player;
   }
}
