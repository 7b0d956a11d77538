package app.stream;

public final class UrlStopTask implements Runnable {
    
    final PlayContext stream;
    
    @Override
    public final void run() {
        PlayContext.getControl(stream).log("UrlPlaying.eventStreamStop() called. ", 20);
        // Marked stopped before the optional callback runs, so the callback sees the stopped
        // state.
        PlayContext.markStopped(stream);
        if (stream.callback != null) {
            stream.callback.run();
        }
    }
    
    UrlStopTask(PlayContext stream) {
        this.stream = stream;
    }
}
