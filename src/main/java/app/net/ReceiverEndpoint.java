package app.net;

import app.buffer.OctoBuffer;

/**
 * Server endpoint that passes incoming messages on to its receiver.
 */
public class ReceiverEndpoint extends AbstractReceiver implements Endpoint {

	private ResultHandler receiver;
	private final SocketSystem system;
	Protocol address;

	/*-------------------------------------------------------------------------------------*/

	public ReceiverEndpoint(SocketContext context, Protocol address) {
		super(context.component);
		system = context.system;
		this.address = address;
	}

	/*-------------------------------------------------------------------------------------*/

	@Override
	public void onReceive(final OctoBuffer data, final DuplexChannel connection) {
		// Pending tasks run first so that a shutdown or receiver change queued earlier applies to
		// this message.
		executor.runPendingTasks();

		if (!isShutdown() && receiver != null) {
			// Logged only when enabled and the receiver is not itself a ConnectionHandler.
			if (system.config.logReceives && !(receiver instanceof ConnectionHandler)) {
				SystemLog.log("Received " + connection + " --> " + address + " --> " + receiver, 15, "socksys");
			}
			receiver.onReceive(data, connection);
		} else {
			if (system.config.logRejects) {
				SystemLog.log(
						  "Rejecting "
						+ connection
						+ " --> "
						+ address
						+ (
								isShutdown()
								? ": server socket has shut down"
								: ": no receiver set"
						  ), 15, "socksys");
			}
			// After shutdown or with no receiver, the connection is closed rather than delivered.
			connection.close();
		}
	}

	@Override
	public final void setHandler(ResultHandler receiver) {
		this.receiver = receiver;
	}

	@Override
	public final Protocol protocol() {
		return address;
	}

	@Override
	public final Protocol getStatus() {
		return address;
	}

	@Override
	protected void onShutdown(Protocol newAddress) {
		// An address of another class is reported through Check.that before it replaces the
		// address.
		if (!newAddress.equals(address)) {
			if (newAddress.getClass() != address.getClass()) {
				Check.that(false, address + " became " + newAddress + " in " + this);
			}
			address = newAddress;
		}
	}

	/**
	 * Filtered when the listening address carries the filter property.
	 */
	@Override
	public final boolean isFiltered() {
		return address.propertyValue(AddressProperty.FILTER) != null;
	}
}
