/*
 * Handles a stop event for a StreamUrl: logs it, marks the stream stopped, then runs its callback
 * when one is set.
 */
package app.stream;

public final class UrlStopTask implements Runnable {
    
    final StreamUrl stream;
    
    @Override
    public final void run() {
        StreamUrl.getControl(stream).log("UrlPlaying.eventStreamStop() called. ", 20);
        StreamUrl.markStopped(stream);
        if (stream.callback != null) {
            stream.callback.run();
        }
    }
    
    UrlStopTask(StreamUrl stream) {
        this.stream = stream;
    }
}
