package app.net;

/**
 * Clock backed by Diagnostics.currentMillis. Ticks are ignored.
 */
public final class SystemClock extends Clock {

	public SystemClock() {}

	@Override
	public final void onTick() {}

	@Override
	public final long currentTime() {
		return Diagnostics.currentMillis();
	}

}
