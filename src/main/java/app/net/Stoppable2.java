/*
 * Subinterface of Stoppable that adds no methods of its own.
 */
package app.net;

public interface Stoppable2 extends Stoppable {
}
