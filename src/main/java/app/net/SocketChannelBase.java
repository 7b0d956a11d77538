/*
 * Gives NIO-backed channels shared register, mode and close logic, and each subclass only supplies
 * its channel through getChannel. Closed channels and I/O errors are absorbed: register yields
 * null, and the other calls log at level 138 under nio.
 */
package app.net;

import java.io.IOException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.spi.AbstractSelectableChannel;

public abstract class SocketChannelBase extends Resource implements Registrable {
	abstract AbstractSelectableChannel getChannel();

	@Override
	public final SelectableKey register(final AbstractSelector poller) {
		NioKeyHandle handle = null;
		try {
			// Registers with an empty interest set, so no events are selected until interest ops
			// are set later. The poller must be a SelectorPoller, or the cast throws.
			handle = new NioKeyHandle(this, poller, getChannel().register(((SelectorPoller) poller).selector, 0));
		} catch (final ClosedChannelException e) {
			// channel already closed: no key is returned
		}
		return handle;
	}

	@Override
	public final void setBlocking() {
		try {
			// Passes false, so the channel ends up in non-blocking mode.
			getChannel().configureBlocking(false);
		} catch (final ClosedChannelException e) {
			// channel already closed: nothing to configure
		} catch (final IOException e) {
			SystemLog.logWith("When configureing blocking: " + e, null, 138, "nio");
		}
	}

	@Override
	public void close() {
		try {
			final AbstractSelectableChannel cha = getChannel();
			// A subclass may have no channel yet, and then close does nothing.
			if (cha != null)
				cha.close();
		} catch (final IOException e) {
			SystemLog.logWith("When closing socket: " + e, null, 138, "nio");
		}
	}

	/**
	 * Same as close, which already only logs failures.
	 */
	@Override
	public final void dispose() {
		close();
	}
}
