/*
 * Holds what a write loop reads and updates between its runs.
 */
package app.net;

/**
 * What a WriteLoop works on: the write handler, and whether its last run wrote anything.
 */
public abstract class PipeState {
	Action writeHandler;
	boolean justified;

	abstract boolean isClosed();
}
