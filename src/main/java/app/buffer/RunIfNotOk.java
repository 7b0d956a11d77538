/*
 * Runnable guard that runs the wrapped action only if the task status is not finished, checked
 * when run rather than when built.
 */
package app.buffer;

import app.net.TaskStatus;

public final class RunIfNotOk implements Runnable {
	 private final TaskStatus state;
	  private final Runnable action;

	  @Override
	  public final void run()
	  {
	    if (!state.isFinished()) {
	      action.run();
	    }
	  }

	  RunIfNotOk(TaskStatus s, Runnable r) {
	    state = s;
	    action = r;
	  }

	  @Override
	  public final String toString() {
	    return new StringBuilder().append("runOnNonOk ").append(action).append(" if ")
	      .append(state).toString();
	  }
}
