/*
 * Holds one shared DefaultHook instance in the constant factory.
 */
package app.net;

public interface Defaults {
	Defaults factory = new DefaultHook();
}
