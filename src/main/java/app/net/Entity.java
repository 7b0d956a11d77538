/*
 * A single shutdown method with no result and no checked exception.
 */
package app.net;

/**
 * Something that holds resources until it is shut down.
 */
public interface Entity {
	void shutdown();
}
