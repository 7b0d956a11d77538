package app.net;

/**
 * A task built with a null argument whose start does nothing.
 */
public final class NullTask extends BaseTask {
		
	protected NullTask() {
		super(null);
	}

	@Override
	protected final void onStart() {}

}
