/*
 * Iterator over candidate ports, with -1 marking the end.
 */
package app.net;

/**
 * A sequence of ports to try; next() gives -1 once it is used up.
 */
public interface PortSource {
	int next();
}
