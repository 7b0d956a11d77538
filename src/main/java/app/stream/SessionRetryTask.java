/*
 * Runnable kept as a StreamSession's retryTask: scheduleSession schedules it, and running it calls
 * scheduleSession again, which re-checks canStart.
 */
package app.stream;

/** Retries scheduling a new session. */
public final class SessionRetryTask implements Runnable {

	final StreamSession session;

	@Override
	public final void run() {
		this.session.scheduleSession();
	}

	SessionRetryTask(StreamSession session) {
		this.session = session;
	}
}
