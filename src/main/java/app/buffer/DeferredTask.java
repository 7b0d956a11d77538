package app.buffer;

import app.net.ManagedComponent;
import app.net.SyncComponent;
import app.util.DeferredQueue;

/**
 * Pairs a task to run with the DeferredQueue that owns it.
 */
public final class DeferredTask extends ManagedComponent
  {

    final DeferredQueue owner;

    final Runnable task;

    public DeferredTask(DeferredQueue owner, SyncComponent parent, Runnable task)
      {
        super(parent);
        this.owner = owner;
        this.task = task;
      }

    /** Its queue starts it when its turn comes. */
    @Override
    protected void onStart()
      {
        task.run();
      }

  }
