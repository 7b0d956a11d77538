package app.stream;

import app.net.ManagedComponent;
import app.net.SyncComponent;
import app.stream.listeners.ConnectHandler;
import app.stream.api.OpenListener;
import app.stream.listeners.ProblemListener;
import app.StatusListener;

/**
 * Public entry point. Each action is wrapped in a task and queued with scheduleMT, so a call
 * returns before it takes effect.
 */
public final class OctoPlayer extends ManagedComponent {
    
    protected final StreamManager manager;
    
    public final void connect(ConnectHandler connectHandler) {
        manager.component.scheduleMT(new DispatchTask(this, connectHandler));
    }
    
    public OctoPlayer(SyncComponent component) {
        super(component);
        this.manager = new StreamManager(component);
        // Added as a child before start.
        this.addAndAttach(this.manager);
        this.manager.start();
    }
    
    /**
     * Runs on the caller's thread, unlike the queued actions.
     */
    public final OctoStream createStream(String adress) {
        return new OctoStream(adress, this);
    }
    
    public final void setProblemListener(ProblemListener e) {
        manager.component.scheduleMT(new SetPidTask(this, e));
    }
    
    public final void runOnStream(Runnable runnable) {
        manager.component.scheduleMT(new ShutdownTask(this, runnable));
    }
    
    public final void addPlayer(String s, String s1, String s2, String s3) {
        manager.component.scheduleMT(new AddPlayerTask(this, s, s1, s2, s3));
    }
    
    public final void setStatusListener(StatusListener info) {
        manager.component.scheduleMT(new SetFrameInfoTask(this, info));
    }
    
    public final void setEventListener(OpenListener d) {
        manager.component.scheduleMT(new SetStatsTask(this, d));
    }
}
