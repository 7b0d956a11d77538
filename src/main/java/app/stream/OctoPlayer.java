/*
 * Owns a StreamManager and turns each public setter into a task scheduled with scheduleMT on the
 * manager's component instead of applying it at once. The constructor creates the manager,
 * attaches it as a child and starts it, so the manager is running before any task can be
 * scheduled. createStream is the exception: it builds an OctoStream directly.
 */
package app.stream;

import app.net.ManagedComponent;
import app.net.SyncComponent;
import app.stream.listeners.ConnectHandler;
import app.stream.api.OpenListener;
import app.stream.listeners.ProblemListener;
import app.StatusListener;

public final class OctoPlayer extends ManagedComponent {
    
    protected final StreamManager manager;
    
    public final void connect(ConnectHandler connectHandler) {
        manager.component.scheduleMT(new OpenSocketTask(this, connectHandler));
    }
    
    public OctoPlayer(SyncComponent component) {
        super(component);
        this.manager = new StreamManager(component);
        this.addAndAttach(this.manager);
        this.manager.start();
    }
    
    public final OctoStream createStream(String address) {
        return new OctoStream(address, this);
    }
    
    public final void setProblemListener(ProblemListener listener) {
        manager.component.scheduleMT(new SetErrorListenerTask(this, listener));
    }
    
    public final void runOnStream(Runnable runnable) {
        // The runnable is wrapped in a ShutdownTask.
        manager.component.scheduleMT(new ShutdownTask(this, runnable));
    }
    
    public final void addPlayer(String id, String name, String version, String info) {
        manager.component.scheduleMT(new AddPlayerTask(this, id, name, version, info));
    }
    
    public final void setStatusListener(StatusListener listener) {
        manager.component.scheduleMT(new SetConnectListenerTask(this, listener));
    }
    
    public final void setEventListener(OpenListener listener) {
        manager.component.scheduleMT(new SetOpenListenerTask(this, listener));
    }
}
