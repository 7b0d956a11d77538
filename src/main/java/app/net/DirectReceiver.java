/*
 * applyDirect returns the endpoint it was given unchanged; for a filtered endpoint it first reads
 * the address's filter property and discards the value.
 */
package app.net;

public final class DirectReceiver extends ReceiverEndpoint {

	protected DirectReceiver() {
		super(null, null);
	}

	/*-------------------------------------------------------------------------------------*/

	public static Endpoint applyDirect(final Protocol address, final Endpoint endpoint) {
		if (endpoint.isFiltered()) {
			address.propertyValue(AddressProperty.FILTER);
		}
		return endpoint;
	}
}
