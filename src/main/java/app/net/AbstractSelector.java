/*
 * Abstract base for a readiness selector: select blocks until channels are ready and returns a
 * collection, wakeup interrupts a blocked select from another thread, and close takes no checked
 * exception.
 */
package app.net;

import app.collect.ObjectCollection;
import java.io.Closeable;
import java.io.IOException;

public abstract class AbstractSelector extends Resource implements Closeable {

	/**
	 * Factory given at construction; it is final and shared with subclasses.
	 */
	protected final ConnectionFactory context;

	/*-------------------------------------------------------------------------------------*/

	protected AbstractSelector(ConnectionFactory context) {
		this.context = context;
	}

	/*-------------------------------------------------------------------------------------*/

	public abstract ObjectCollection select() throws IOException;

	public abstract AbstractSelector wakeup();

	@Override
    public abstract void close();
}
