package app.net;

import util.xml.Diagnostics;

/**
 * Clock backed by Diagnostics.elapsedMillis. Ticks are ignored.
 */
public final class SystemClock extends Clock {

	public SystemClock() {}

	@Override
	public final void onTick() {}

	@Override
	public final long currentTime() {
		return Diagnostics.elapsedMillis();
	}

}
