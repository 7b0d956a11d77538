package app.net;

/**
 * Names the host the library runs on (Platform declares hostIdentity). It declares no members.
 */
public interface HostInfo {
}
