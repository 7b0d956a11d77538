/*
 * When run, logs a status line tagged with the owner's address, then calls validateApp on the
 * owner's session with the app id given at construction.
 */
package app.stream;

/** Task to set app validation value. */
public final class AppValidationTask implements Runnable {

	final OctoStream owner;
	private final String appId;

	@Override
	public final void run() {
		StreamPlayer.logStatus(new StringBuilder("Setting app validation. ").toString(), this.owner.address);
		this.owner.session.validateApp(this.appId);
	}

	public AppValidationTask(OctoStream owner, String appId) {
		this.owner = owner;
		this.appId = appId;
	}
}
