/*
 * Each setter or play call builds a task from the stream and its arguments and schedules it on the
 * stream session's component through scheduleMT. setProblemListener and close instead act on the
 * stream directly, from the calling thread.
 */
package app.player.setup;

import app.player.setup.callback.PlayerListener;
import app.stream.OctoStream;
import app.stream.PlayLatencyTask;
import app.stream.PlayOndemandSeekTask;
import app.stream.PlayRequestTask;
import app.stream.SetListenerTask;
import app.stream.SetOptionTask;
import app.stream.listeners.ProblemListener;

/**
 * The app's handle on one stream of a ClientSession. Each call is queued on the stream's thread
 * and returns before it takes effect.
 */
public final class StreamHandle {
    public final OctoStream stream;

    StreamHandle(OctoStream stream) {
        this.stream = stream;
    }

    private void queue(Runnable task) {
        stream.session.component.scheduleMT(task);
    }

    public final void setListener(PlayerListener listener) {
        // The app's listener reaches the stream wrapped in an EventForwarder that also holds this
        // handle.
        queue(new SetListenerTask(stream, new EventForwarder(this, listener)));
    }

    /**
     * Sets an option of the stream link, sent with the next open.
     */
    public final void setOption(String name, String value) {
        queue(new SetOptionTask(stream, name, value));
    }

    public final void requestPlay() {
        queue(new PlayRequestTask(stream));
    }

    public final void playLatency(long latency) {
        queue(new PlayLatencyTask(stream, latency));
    }

    public final void playOndemandMediaTimePosition(long position) {
        queue(new PlayOndemandSeekTask(stream, position));
    }

    public final void setProblemListener(ProblemListener listener) {
        stream.setProblemListener(listener);
    }

    public final void close() {
        // Stops the stream directly rather than through the queue.
        stream.stop();
    }
}
