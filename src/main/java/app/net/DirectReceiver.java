package app.net;

public final class DirectReceiver extends ReceiverEndpoint {

	protected DirectReceiver() {
		super(null, null);
	}

	/*-------------------------------------------------------------------------------------*/

	public static Endpoint applyDirect(final NetAddress address, final Endpoint endpoint) {
		// The endpoint is returned unchanged in every case.
		if (endpoint.isFiltered()) {
			address.getProperty(AddressProperty.FILTER);
		}
		return endpoint;
	}
}
