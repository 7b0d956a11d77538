/*
 * Status record holding an int code, which starts at 10000, and an optional value. Each query
 * reads only these two fields and maps the code through StatusCodes.
 */
package app.net;

public abstract class AbstractResult extends AbstractStoppable implements StatusHandler {

	protected int code;
	protected Object value;


	public AbstractResult() {
		this.code = 10000;
	}

	@Override
	public final boolean isRunning() {
		return StatusCodes.isShutdownCode(this.code);
	}

	@Override
	public final boolean isStarted() {
		return StatusCodes.isRunningCode(this.code);
	}

	@Override
	public final String getStatusText() {
		// A non-null value's text wins over the code's description.
		return this.value != null ? this.value.toString() : StatusCodes.describe(this.code);
	}

	@Override
	public final int getId() {
		return this.code;
	}

	@Override
	public final boolean isFinished() {
		return this.code == 40001;
	}

	@Override
	public final Object getSource() {
		return this.value;
	}

}
