/*
 * Error value that always suggests HTTP status 504 and carries a payload. writeTo prints the
 * suggestion, while transform and toString show only the payload. statusOf finds such a status
 * inside a chain of wrapped values.
 */
package app.net;

import app.buffer.AbstractTextBuilder;
import app.buffer.NodeTransform;

public final class HttpStatusError implements NodeTransform, ValueSource, HttpStatus {

	private final int status;
	private final String detail;
	private final Object payload;
	private final int errorCode;


	/**
	 * The status is always 504. A PrioritizedItem supplies the payload and the error code, unless
	 * its item is KnownReasons.NONE. Any other object gets code 40099.
	 */
	public HttpStatusError (Object o) {
		this.status = 504;
		this.detail = null;
		if ((o instanceof PrioritizedItem))
		{
			PrioritizedItem pi = (PrioritizedItem) o;
			this.payload = pi.getItem();
			if (this.payload == KnownReasons.NONE)
				this.errorCode = 40099;
			else
				this.errorCode = pi.getPriority();
		}
		else
		{
			this.payload = o;
			this.errorCode = 40099;
		}
	}

	@Override
	public final Object getSelf() {
		return this;
	}

	@Override
	public final Object getValue() {
		return this.payload;
	}

	@Override
	public final void writeTo(AbstractTextBuilder b) {
		b.appendText("(suggest HTTP status ").appendInt(this.status).appendText(")");
	}

	@Override
	public final int getErrorCode() {
		return this.errorCode;
	}

	@Override
	public final int getStatus() {
		return this.status;
	}

	@Override
	public final String toString() {
		return String.valueOf(this.payload);
	}

	/**
	 * Unwraps ValueSource values until an HttpStatus appears and returns its status, or 0 if the
	 * chain ends first. HttpStatus is tested first, so an HttpStatusError stops the walk at once.
	 * A ValueSource yielding one gives 504, and a plain string gives 0.
	 */
	public static int statusOf(Object o) {
		HttpStatus hs = null;
		for (;;)
		{
			if ((o instanceof HttpStatus))
			{
				hs = (HttpStatus) o;
				break;
			}
			if ((o instanceof ValueSource))
			{
				o = ((ValueSource) o).getValue();
				continue;
			}
			break;
		}
		return hs != null ? hs.getStatus() : 0;
	}

	@Override
	public final AbstractTextBuilder transform(AbstractTextBuilder b) {
		return b.append(this.payload);
	}

}
