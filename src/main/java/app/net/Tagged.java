package app.net;

/**
 * Marker subtype of Labeled. It declares no members of its own.
 */
public interface Tagged extends Labeled {
}
