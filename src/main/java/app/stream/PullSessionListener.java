/*
 * A SessionHandler that only keeps a reference to its StreamPlayer.
 */
package app.stream;

import app.SessionHandler;

public final class PullSessionListener implements SessionHandler {
   final StreamPlayer player;

   PullSessionListener(StreamPlayer player) {
      this.player = player;
   }
}
