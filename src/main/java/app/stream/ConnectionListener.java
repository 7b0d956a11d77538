package app.stream;

import app.StatusListener;

/**
 * Marks the owning session as errored unless the status is 1000.
 */
public final class ConnectionListener implements StatusListener {

	final StreamSession owner;

	@Override
	public final void onStatus(int permille) {
		// Every status other than 1000 marks the session as errored, and 1000 clears the mark
		// again.
		if (permille == 1000) {
			StreamSession.setErrored(this.owner, false);
		} else {
			StreamSession.setErrored(this.owner, true);
		}
	}

	ConnectionListener(StreamSession owner) {
		this.owner = owner;
	}
}
