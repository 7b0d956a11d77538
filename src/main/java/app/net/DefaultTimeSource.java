/*
 * Both time queries read Platform.clock() and isPaused always answers false; the constructor is
 * package-private.
 */
package app.net;

/**
 * The default time source.
 */
public final class DefaultTimeSource implements TimeSource {

	@Override
	public final long currentTime() {
		return Platform.clock();
	}

	@Override
	public final long now() {
		return Platform.clock();
	}

	DefaultTimeSource() {
	}
	
	@Override
	public final boolean isPaused() {
		return false;
	}

}
