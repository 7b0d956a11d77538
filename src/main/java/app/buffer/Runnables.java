/*
 * Factory methods that turn handlers, stoppables and processes into Runnable objects by wrapping
 * each one in a small task class, plus a shared no-op Runnable. wrapReader and wrapWriter build
 * the same StopRunnable with StopCause.STOP_CALLED, and only wrapWriter rejects null up front.
 */
package app.buffer;

import app.net.Action;
import app.net.StopListener;
import app.net.Check;
import app.net.StatusHandler;
import app.net.Handler;
import app.net.Scheduler;
import app.net.StopCause;
import app.net.UnregisterRunnableChild;
import app.net.Stoppable;

public final class Runnables
  {

    public static Runnable wrapWorker(Action r)
      {
        return new JobRunnable(r);
      }

    public static Runnable wrapReader(Handler r)
      {
        return new StopRunnable(r, StopCause.STOP_CALLED);
      }

    public static Runnable pipeReader(Handler r, StatusHandler ce)
      {
        Check.notNull(r);
        Check.notNull(ce);
        return new ResultDeliverer(ce, r);
      }

    public static Runnable wrapStoppable(Stoppable worker)
      {
        return new StoppableStopper(worker);
      }

    public static void waitForProcess(Process process, Runnable destLast)
      {
        // The Resource is launched at once, and it receives destLast together with the process.
        final Resource r = new Resource("process waiting", process, destLast);
        r.launch();
      }

    public static Runnable wrapWithHandler(StopListener dst, StatusHandler src)
      {
        final StopNotifier task = new StopNotifier(dst, src);
        // The StopNotifier is not returned directly but wrapped in RunIfNotOk, which also receives
        // src.
        return new RunIfNotOk(src, task);
      }

    public static Runnable wrapWriter(Handler r)
      {
        if(r == null)
          throw new NullPointerException();
        return new StopRunnable(r, StopCause.STOP_CALLED);
      }

    public static Runnable chainTasks(Scheduler s, Runnable a)
      {
        return new UnregisterRunnableChild(s, a, (byte) 0);
      }

    public static final Runnable NO_OP = new NoOpRunnable();
  }
