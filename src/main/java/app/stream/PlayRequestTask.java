/*
 * Runnable that logs a play request, then starts play on the stream's session with mode byte 1 and
 * a second argument of zero.
 */
package app.stream;

public final class PlayRequestTask implements Runnable {
    final OctoStream player;

    @Override
    public final void run() {
        StreamPlayer.logStatus("requestPlay() called", this.player.address);
        this.player.session.startPlay((byte) 1, 0);
    }

    public PlayRequestTask(OctoStream player) {
        this.player = player;
    }

}
