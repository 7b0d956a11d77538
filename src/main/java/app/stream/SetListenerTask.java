/*
 * When run, installs a player listener on a stream's session, replacing any earlier one, and logs
 * the call under the stream's address.
 */
package app.stream;

import app.stream.listeners.PlayerListener;

public final class SetListenerTask implements Runnable {
    
    final OctoStream owner;
    
    private final PlayerListener listener;
    
    @Override
    public final void run() {
        StreamPlayer.logStatus("setListener called", this.owner.address);
        this.owner.session.playerListener = listener;
    }

    public SetListenerTask(OctoStream stream, PlayerListener playerListener) {
        owner = stream;
        listener = playerListener;
    }
}
