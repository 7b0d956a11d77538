/*
 * Declares a single no-argument stop operation.
 */
package app.net;

public interface Stoppable {
    void stop();
}
