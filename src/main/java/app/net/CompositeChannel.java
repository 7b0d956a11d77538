package app.net;

/**
 * Marker type combining Stoppable and Startable, with no members of its own.
 */
public interface CompositeChannel extends Stoppable, Startable {
}
