package app.buffer;

import app.net.ComponentTask;
import app.net.SyncComponent;

/**
 * Pairs a task to run with the TaskDeferrer that owns it.
 */
public final class DeferredTask extends ComponentTask
  {

    final TaskDeferrer owner;

    final Runnable task;

    public DeferredTask(TaskDeferrer owner, SyncComponent parent, Runnable task)
      {
        super(parent);
        this.owner = owner;
        this.task = task;
      }

  }
