/*
 * Holds trace listeners and closes them together; a closed flag guarded by the pool monitor lets
 * only the first closeAll call do the work.
 */
package app.net;

import app.collect.HashSetWrapper;
import app.collect.Cursor;

public final class ListenerSet {
    private HashSetWrapper listeners;
    private boolean closed;
    private final MonitorPool lock;

    public final boolean closeAll() {
        synchronized (this.lock) {
            if (this.closed) return false;
            this.closed = true;
        }
        // Listeners are closed outside the lock; a second caller never reaches this loop and gets
        // false.
        Cursor cursor = listeners.set.iterator();
        while (cursor.hasNext()) {
            TraceListener listener = (TraceListener)cursor.next();
            listener.close();
        }
        this.listeners = null;
        return true;
    }

    public ListenerSet() {
        this.listeners = new HashSetWrapper();
        this.closed = false;
        this.lock = MonitorPool.create(this);
    }
}
