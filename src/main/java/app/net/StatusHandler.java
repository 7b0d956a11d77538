/*
 * Joins Handler and TaskStatus into one interface with no members of its own.
 */
package app.net;

public interface StatusHandler extends Handler, TaskStatus {
}
