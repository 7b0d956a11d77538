/*
 * Marker interface that extends Entity and declares no members of its own.
 */
package app.net;

public interface ElementContainer extends Entity {
}
