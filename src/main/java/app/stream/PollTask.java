package app.stream;

/**
 * Scheduled task that drops the session from the manager's session collection.
 */
public final class PollTask implements Runnable {
    
    final StreamManager poller;
    
    private final StreamSession pollCommand;
    
    @Override
    public final void run() {
        StreamManager.getSessions(this.poller).hasElement(this.pollCommand);
    }
    
    PollTask(StreamManager poller, StreamSession session) {
        this.poller = poller;
        this.pollCommand = session;
    }
}
