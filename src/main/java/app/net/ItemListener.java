package app.net;

/**
 * Receives stop causes one at a time (EmptyResult has onItem). It declares no members.
 */
public interface ItemListener {
}
