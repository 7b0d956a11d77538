package app.net;

/**
 * Names the host the library runs on.
 */
public interface HostInfo {
	String hostIdentity();
}
