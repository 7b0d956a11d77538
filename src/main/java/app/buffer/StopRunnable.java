/*
 * Packs a handler and a stop cause so onStop can be invoked later as a plain Runnable; toString
 * names both.
 */
package app.buffer;

import app.net.Handler;
import app.net.StopCause;

public final class StopRunnable implements Runnable {
	private final Handler stoppable;
	  private final StopCause reason;

	  StopRunnable(Handler s, StopCause r) {
	    this.stoppable = s;
	    this.reason = r;
	  }

	  @Override
	  public final void run()
	  {
	    stoppable.onStop(reason);
	  }

	  @Override
	  public final String toString() {
	    return new StringBuilder().append("arStop for ").append(stoppable)
	      .append(" with reason ").append(reason).toString();
	  }
}
