/*
 * Keeps one immutable name string, which thread naming uses.
 */
package app.net;

/**
 * The context an OctoThread belongs to; its name prefixes the thread's name ("main/loader-7").
 */
final class ThreadContext {
	final String contextName;

	ThreadContext(String contextName) {
		this.contextName = contextName;
	}
}
