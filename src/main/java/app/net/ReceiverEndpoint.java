package app.net;

import app.buffer.OctoBuffer;

/**
 * Server endpoint that passes incoming messages on to its receiver.
 */
public class ReceiverEndpoint extends AbstractReceiver implements Endpoint {

	private ResultHandler receiver;
	private final SocketSystem settings;
	Protocol endpoint;

	/*-------------------------------------------------------------------------------------*/

	public ReceiverEndpoint(SocketContext socketSystem, Protocol endpoint0) {
		super(socketSystem.component);
		settings = socketSystem.system;
		endpoint = endpoint0;
	}

	/*-------------------------------------------------------------------------------------*/

	@Override
	public void onReceive(final OctoBuffer data, final DuplexChannel message) {
		// Pending tasks run first so that a shutdown or receiver change queued earlier applies to
		// this message.
		executor.runPendingTasks();

		if (!isShutdown() && receiver != null) {
			// Logged only when enabled and the receiver is not itself a ConnectionHandler.
			if (settings.config.logReceives && !(receiver instanceof ConnectionHandler)) {
				SystemLog.log("Received " + message + " --> " + endpoint + " --> " + receiver, 15, "socksys");
			}
			receiver.onReceive(data, message);
		} else {
			if (settings.config.logRejects) {
				SystemLog.log(
						  "Rejecting "
						+ message
						+ " --> "
						+ endpoint
						+ (
								isShutdown()
								? ": server socket has shut down"
								: ": no receiver set"
						  ), 15, "socksys");
			}
			// After shutdown or with no receiver, the message is discarded rather than delivered.
			message.close();
		}
	}

	@Override
	public final void setHandler(ResultHandler receiver1) {
		receiver = receiver1;
	}

	@Override
	public final Protocol protocol() {
		return endpoint;
	}

	@Override
	public final Protocol getStatus() {
		return endpoint;
	}

	@Override
	protected void onShutdown(Protocol u) {
		// An address of another class is reported through Check.that before it replaces the
		// endpoint.
		if (!u.equals(endpoint)) {
			if (u.getClass() != endpoint.getClass()) {
				Check.that(false, endpoint + " became " + u + " in " + this);
			}
			endpoint = (Protocol) u;
		}
	}

	/**
	 * Filtered when the listening address carries the filter property.
	 */
	@Override
	public final boolean isFiltered() {
		return endpoint.propertyValue(AddressProperty.FILTER) != null;
	}
}
