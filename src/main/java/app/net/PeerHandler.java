package app.net;

/**
 * Handles a peer given by a Provider. It declares no members.
 */
public interface PeerHandler {
}
