/*
 * An immutable holder. SyncComponent builds one with its name as the path, depth 1, its priority
 * as flags and no tags.
 */
package app.net;

/**
 * How the worker thread of a SyncComponent is tagged: a name path, its depth, flags and tags.
 */
final class ThreadSpec {
	final String[] path;
	final int depth;
	final int flags;
	final TagList tags;

	ThreadSpec(String[] path, int depth, int flags, TagList tags) {
		this.path = path;
		this.depth = depth;
		this.flags = flags;
		this.tags = tags;
	}
}
