/*
 * Runs a user-requested close of a stream: logs it, hands the optional callback to the stream's
 * context, then stops the context with a user-stop cause.
 */
package app.stream;

import app.net.StopCause;
import app.problem.ProblemFactory;

public final class CloseTask implements Runnable {
    
    final StateMachine stream;
    
    private final Runnable callback;
    
    @Override
    public final void run() {
        StreamSession.logStatus("User called close on StreamPlayer/Pusher. (internal id count " + this.stream.getContext().sessionId + ") ", this.stream.getContext().tag);
        if (this.callback != null) {
            // The callback is handed over before onStop is called.
            this.stream.getContext().addStartRunnable(this.callback);
        }
        this.stream.getContext().onStop(
                StopCause.ofPlain(ProblemFactory.userStop())
        );
    }
    
    CloseTask(StateMachine stream) {
        this.stream = stream;
        this.callback = null;
    }
}
