/*
 * Hands out 20 ports, from 7137 upward in steps of 300 (7137, 7437, … 12837), then returns -1 on
 * every later call.
 */
package app.net;

public final class SequenceGenerator implements PortSource {
	
	private final int step;

	int current;

	int remaining;

	@Override
	public final int next() {
		int toRet;
		if (remaining == 0) {
			toRet = -1;
		} else {
			remaining--;
			toRet = current;
			current += step;
		}
		return toRet;
	}

	public SequenceGenerator() {
		step = 300;
		current = 7137;
		remaining = 20;
	}
}
