/*
 * Keeps a byte state under a private lock, and hands listener setup and closing to tasks scheduled
 * on the context's sync component.
 */
package app.stream;

import app.stream.listeners.ProblemListener;

public abstract class StateMachine {
   private byte state = 0;
   private final Object lock = new Object();

   protected abstract StreamSession getContext();

   /**
    * The listener is set by a task on the context's sync component rather than inline.
    */
   protected void setProblemListener(ProblemListener listener) {
      this.getContext().component.scheduleMT(new SetProblemListenerTask(this, listener));
   }

   protected StateMachine() {
   }

   protected final void changeState(byte fromState, byte toState) {
      synchronized(this.lock) {
         // A fromState of -1 matches any state, which is how setState works. For example,
         // changeState(4, 2) while in state 3 does nothing, and setting the current state again is
         // a no-op.
         if((fromState == -1 || fromState == this.state) && this.state != toState) {
            this.state = toState;
         }

      }
   }

   protected final void setState(byte toState) {
      this.changeState((byte)-1, toState);
   }

   public final void stop() {
      this.getContext().component.scheduleMT(new CloseTask(this));
   }
}
