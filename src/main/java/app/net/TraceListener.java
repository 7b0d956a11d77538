/*
 * One close method is the whole contract of this interface.
 */
package app.net;

/**
 * A listener that can be closed.
 */
public interface TraceListener {
	void close();
}
