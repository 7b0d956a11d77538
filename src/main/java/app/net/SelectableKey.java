/*
 * Base for selector keys. It holds the selector and channel it was created with plus an untyped
 * attachment, and leaves ready and interest bits to subclasses.
 */
package app.net;

public abstract class SelectableKey
		implements Selectable {
	protected final AbstractSelector channel;
	Object attachment;
	protected final Registrable selector;

	public SelectableKey(final Registrable selector, final AbstractSelector channel) {
		this.attachment = null;
		this.selector = selector;
		this.channel = channel;
	}

	public abstract int readyOps();

	public abstract void setInterestOps(final int ops);

	@Override
	public abstract void cancel();
}
