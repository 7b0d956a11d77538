/*
 * Adds cancel and a stopped check to a channel's task interfaces.
 */
package app.net;

/**
 * A channel that receives on a component; the component closes those left open when it ends.
 */
public interface ReceiverChannel extends TaskStatus, ChildTask {
	void cancel();

	boolean isStopped();
}
