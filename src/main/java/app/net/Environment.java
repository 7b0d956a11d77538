/*
 * Lets an environment choose the context per component; the default ignores the component and
 * returns the environment itself.
 */
package app.net;

/**
 * The system a SyncComponent is created in (SystemContext is one). While a component runs a
 * slice of tasks, its worker binds the context the environment resolves for it.
 */
public interface Environment {
	default Object resolveContext(SyncComponent component) {
		return this;
	}
}
