/*
 * Removes one StreamSession from the collection that StreamManager.getSessions gives for its
 * manager, at the moment the task runs rather than when it is built.
 */
package app.stream;

/**
 * Scheduled task that drops the session from the manager's session collection.
 */
public final class RemoveSessionTask implements Runnable {
    
    final StreamManager manager;
    
    private final StreamSession session;
    
    @Override
    public final void run() {
        StreamManager.getSessions(this.manager).remove(this.session);
    }
    
    RemoveSessionTask(StreamManager manager, StreamSession session) {
        this.manager = manager;
        this.session = session;
    }
}
