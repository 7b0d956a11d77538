package app.stream;

import app.stream.listeners.ProblemListener;

/**
 * Swaps the context's problem listener when run on the scheduler. The last task to run wins.
 */
public final class SetProblemListenerTask implements Runnable {
    
    final StateMachine stream;
    
    private final ProblemListener problemListener;
    
    @Override
    public final void run() {
        StreamSession.logStatus("setProblemListener called", this.stream.getContext().tag);
        this.stream.getContext().problemListener = problemListener;
    }
    
    SetProblemListenerTask(StateMachine stream, ProblemListener problemListener) {
        this.stream = stream;
        this.problemListener = problemListener;
    }
}
