/*
 * Exposes one stream as a StateMachine whose context is a StreamPlayer created on the owner's
 * manager.
 */
package app.stream;

import app.stream.listeners.ProblemListener;

public final class OctoStream extends StateMachine {
    
    public final StreamPlayer session;
    
    private final String label;
    
    final String address;
    
    protected OctoStream(String address, OctoPlayer owner) {
        super();
        this.session = new StreamPlayer(owner.manager, address, this);
        // address comes from the session's tag, while label uses the address passed in; for
        // session id 5 the label is STMP-5- followed by that address.
        this.address = this.session.tag;
        this.label = "STMP-" + this.session.sessionId + "-" + address;
    }
    
    @Override
    public final void setProblemListener(ProblemListener listener) {
        super.setProblemListener(listener);
    }
    
    @Override
    protected final StreamSession getContext() {
        return this.session;
    }
    
    @Override
    public final String toString() {
        return this.label;
    }
}
