/*
 * Monitor objects that differ only by name, which shows in toString; every factory builds a new
 * instance, so equal names still give separate locks.
 */
package app.net;

/**
 * A named object used as a monitor: synchronized on, waited on and notified.
 */
public class MonitorPool {
    private final String name;

    public MonitorPool() {
        this.name = null;
    }

    public MonitorPool(Object owner, String name) {
        // owner and name are joined with a space, so "pool" and "IP" give "Lock(pool IP)".
        this.name = owner + " " + name;
    }

    private MonitorPool(String name) {
        this.name = name;
    }

    public static MonitorPool of(Object owner) {
        return new MonitorPool(String.valueOf(owner));
    }

    public static MonitorPool create(Object owner) {
        return of(owner);
    }

    public static MonitorPool get(String name) {
        return of(name);
    }

    @Override
    public String toString() {
        return name == null ? super.toString() : "Lock(" + name + ")";
    }
}
