/*
 * Keeps calling the connection's write handler while the pipe is open and a handler is set. A
 * handler must set justified on each call. If it did not and is still installed, it is logged and
 * unset, which ends the loop.
 */
package app.net;

public final class WriteLoop implements Runnable {

	final Connection pipe;


	WriteLoop(Connection owner) {
		this.pipe = owner;
	}

	@Override
	public final void run() {
		boolean ok;
		do
		{
			Action h;
			PipeState state = this.pipe;
			ok = false;
			if (!state.isClosed())
				if (state.writeHandler != null)
				{
					h = state.writeHandler;
					state.justified = false;
					h.execute();
					if (!state.justified && h == state.writeHandler)
					{
						SystemLog
								.log("Write handler " + h + " did not justify invocation for " + state + " and will be unset", 5,
										"OSK1");
						state.writeHandler = null;
					}
					ok = true;
				}
		} while (ok);
	}
}
