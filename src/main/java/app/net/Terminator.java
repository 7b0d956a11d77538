/*
 * Executor that turns shutdown requests into items posted to its own queue and finishes once it is
 * inactive. Reasons are wrapped in a ShutdownRequest unless one is already in their ValueSource
 * chain. dispatch hands a reason and a connection to a TerminatorCompletion task.
 */
package app.net;

public abstract class Terminator extends TimedExecutor {
	public abstract Protocol getStatus();

	final void dispatch(final PrioritizedItem r, final Protocol conn) {
		Task.submit(new TerminatorCompletion(this, r, conn));
	}

	protected void onShutdown(final Protocol connection) {
	}

	protected Terminator(final SyncComponent component) {
		super(component);
	}

	public final void shutdown(final TaskStatus reason, final String msg) {
		final PrioritizedItem newReason = ReasonFactory.createReason(reason, msg);
		Object r = newReason;
		// Walks the ValueSource chain. If any link is a ShutdownRequest, the reason is posted as
		// is, so a request is not wrapped twice.
		while (r instanceof ValueSource) {
			if (r instanceof ShutdownRequest) {post(newReason); return;}
			r = ((ValueSource) r).getValue();
		}
		post(new ShutdownRequest(this, newReason));
	}

	public final void shutdownSafely(final ExecutorStatus c, final String reason, final Protocol conn) {
		try {
			PrioritizedItem r;
			// If running, a reason is built. If active but not running, the reason is null. If
			// neither, SkipException ends the call without a dispatch.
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

	public final void shutdownWithStatus(final int status, final String msg) {
		post(new ShutdownRequest(this, status, msg));
	}

	/**
	 * A non-null reason is posted again. A null reason finishes only an inactive terminator,
	 * calling onShutdown first when a status is present. An active terminator is left alone.
	 */
	static void complete(final Terminator t, final PrioritizedItem reason, final Protocol status) {
		if (reason != null)
			t.post(reason);
		else if (!t.isActive()) {
			if (status != null) t.onShutdown(status);
			t.finish();
		}
	}
}
