package app.net;

public final class ShutdownAction implements Action {

	ShutdownAction() {}

	@Override
	public final void onShutdown() {
		// The log is flushed before exiting so that pending entries are written.
		SystemLog.flush();
		Termination.exit();
	}
}
