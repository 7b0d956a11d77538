/*
 * A static slot, null until it is set, holding one environment for the whole process.
 */
package app.net;

/**
 * The environment that the sessions of a process share, once the first one has built it.
 */
public final class SharedEnvironment {
	public static Environment session;

	private SharedEnvironment() {
	}
}
