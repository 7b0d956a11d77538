package app.net;

public abstract class Terminator extends TimedExecutor {
	public abstract Protocol getStatus();

	final void dispatch(final PrioritizedItem r, final Protocol conn) {
		Task.submit(new TerminatorCompletion(this, r, conn));
	}

	protected void onShutdown(final Protocol connection) {
	}

	protected Terminator(final SyncComponent clock) {
		super(clock);
	}

	/**
	 * Walks the Wrapper chain of the new reason. If any layer is already a ShutdownRequest, the
	 * reason is posted as it is instead of being wrapped again.
	 */
	public final void shutdown(final TaskStatus reason, final String msg) {
		final PrioritizedItem blkr = ReasonFactory.createReason(reason, msg);
		Object r = blkr;
		while (r instanceof ValueSource) {
			if (r instanceof ShutdownRequest) {post(blkr); return;}
			r = ((ValueSource) r).getValue();
		}
		post(new ShutdownRequest(this, blkr));
	}

	/**
	 * A running c dispatches a reason built from it. An active c that is not running dispatches
	 * null. Anything else dispatches nothing.
	 */
	public final void shutdownSafely(final ExecutorStatus c, final String reason, final Protocol conn) {
		try {
			PrioritizedItem r;
			if (c.isRunning())
				r = ReasonFactory.createReason(c, reason);
			else if (c.isActive())
				r = null;
			else throw new SkipException();
			dispatch(r, conn);
		} catch (final SkipException e) {
			// neither running nor active: nothing to dispatch
		}
	}

	public final void shutdownWithStatus(final int status2, final String msg) {
		post(new ShutdownRequest(this, status2, msg));
	}

	/**
	 * A non-null item is posted. A null item finishes the terminator only while it is inactive,
	 * calling onShutdown first when a status is given.
	 */
	static void complete(final Terminator t, final PrioritizedItem runnable, final Protocol status) {
		if (runnable != null)
			t.post(runnable);
		else if (!t.isActive()) {
			if (status != null) t.onShutdown(status);
			t.finish();
		}
	}
}
