/*
 * Component built with a null argument whose start step does nothing.
 */
package app.net;

public final class NullTask extends ManagedComponent {
		
	protected NullTask() {
		super(null);
	}

	@Override
	protected final void onStart() {}

}
