package app.net;

/**
 * Marks the collections that components hold and hand to each other.
 */
public interface ComponentLink {
}
