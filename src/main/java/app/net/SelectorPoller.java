/*
 * Wraps a java.nio Selector. select blocks until keys are ready, returns the attachments of the
 * selected keys and clears the selected set. close wakes a select in progress and closes the
 * selector once. Closing reaches callers as SelectorClosedException, and an I/O failure closes the
 * selector.
 */
package app.net;

import app.collect.CircularArrayList;
import app.collect.ObjectCollection;
import java.io.IOException;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Set;

public final class SelectorPoller extends AbstractSelector {

	final Selector selector;

	private boolean closing = false;
	private boolean inSelect = false;

	/*------------------------------------------------------------------------------*/

	SelectorPoller(ConnectionFactory context, Selector selector) {
		super(context);
		this.selector = selector;
	}

	/*------------------------------------------------------------------------------*/

	@Override
	public final ObjectCollection select() throws IOException {
		Object[] objects;
		try {
			if (closing) throw new SelectorClosedException();
			try {
				inSelect = true;
				selector.select(0L);
				// A close during the wait wakes select; checking closing again turns that wakeup
				// into SelectorClosedException instead of an empty result.
				if (closing) throw new SelectorClosedException();
			} finally {
				// inSelect tells close whether a blocked select needs waking.
				inSelect = false;
			}
			final Set<SelectionKey> selkeys = selector.selectedKeys();
			if (selkeys == null) {
				SystemLog.log("selectedKeys is null!", 138, "nio");
				throw new IOException("Selected keys are null");
			}

			objects = selkeys.toArray();
			for (int i = 0; i < objects.length; i++) {
				// Each key is replaced in place by its attachment; two ready keys give a
				// collection of their two attachments.
				objects[i] = ((SelectionKey) objects[i]).attachment();
			}
			// The selector never removes selected keys itself, so without this clear the same keys
			// would come back on the next select.
			selkeys.clear();

		} catch (IOException e) { // close the selector on failure
			close();
			throw e;
		} catch (ClosedSelectorException e) {
			close();
			throw new SelectorClosedException();
		}
		return new CircularArrayList(objects);
	}

	@Override
	public final AbstractSelector wakeup() {
		if (!closing) {
			selector.wakeup();
		}
		return this;
	}

	@Override
	public final void close() {
		try {
    		// The closing flag makes any later close do nothing.
    		if (!closing) {
    			closing = true;
    			if (inSelect) {
    				selector.wakeup();
    			}
    			selector.close();
    		}
		} catch (IOException e) {
		    SystemLog.logWith("When closing selector: " + e, null, 138, "nio");
		}
	}
}
