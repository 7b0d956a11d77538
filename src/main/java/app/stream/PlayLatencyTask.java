/*
 * Runnable that logs the call with the stream's address, then starts play on the stream's session
 * with mode byte 2 and the stored latency.
 */
package app.stream;

public final class PlayLatencyTask implements Runnable {
    private final long latency;
    final OctoStream player;

    @Override
    public final void run() {
        StreamPlayer.logStatus("playLatency(" + this.latency + ") called", this.player.address);
        this.player.session.startPlay((byte) 2, this.latency);
    }

    public PlayLatencyTask(OctoStream player, long latency) {
        this.player = player;
        this.latency = latency;
    }

}
