/*
 * Tracks a spawned Process as a child component. The constructor calls preventShutdown, registers
 * timeoutTask, and passes exitTask, wrapped by the parent, to Runnables.waitForProcess. shutdown
 * later removes the wait and destroy tasks and calls allowShutdown. The package-private static
 * accessors expose the process, the tasks, the timing values and the closed flag within the
 * package.
 */
package app.buffer;

import app.net.StandardShutdown;
import app.net.SyncComponent;
import app.net.SystemLog;

public final class ChildProcess extends StandardShutdown {

  private final Process process;

  private boolean closed = false;

  /**
   * The closed flag makes this run only once; later calls do nothing, so allowShutdown is not
   * called twice.
   */
  final void shutdown() {
    if (!closed) {
      closed = true;
      component.removeTask(waitTask);
      component.removeTask(destroyTask);
      super.allowShutdown(this);
    }
  }

  /**
   * Field initializers run after super(parent) and before the constructor body, so all four tasks
   * exist by the time the constructor registers them.
   */
  private final Runnable destroyTask = new ShutdownTask(this);

  private final Runnable waitTask = new ChildKiller(this);

  private final long timeoutMillis;

  private final Runnable timeoutTask = new ChildWaiter(this);

  private final Runnable exitTask = new ChildCompleter(this);

  private final int pollMillis;

  public ChildProcess(SyncComponent parent, Process process) {
    super(parent);

    SystemLog.log("Created child process " + process, 15, "pchild");
    this.process = process;
    // The timeout is fixed at 15 seconds and the poll interval at 2 seconds, read through
    // getTimeoutMillis and getPollMillis.
    timeoutMillis = 15000;
    pollMillis = 2000;

    preventShutdown(this);
    super.addChildRunnable(timeoutTask);
    Runnables.waitForProcess(process, parent.wrapTask(exitTask));
  }

  static Process getProcess(ChildProcess child) {
    return child.process;
  }

  static Runnable getWaitTask(ChildProcess child) {
    return child.waitTask;
  }

  static long getTimeoutMillis(ChildProcess child) {
    return child.timeoutMillis;
  }

  static boolean checkStatus(ChildProcess child) {
    return child.getId() == 40099;
  }

  static Runnable getDestroyTask(ChildProcess child) {
    return child.destroyTask;
  }

  static int getPollMillis(ChildProcess child) {
    return child.pollMillis;
  }

  static boolean isClosed(ChildProcess child) {
    return child.closed;
  }
}
