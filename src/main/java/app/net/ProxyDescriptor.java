/*
 * Describes the no-proxy route and decides whether an address can be reached directly. Its
 * identity is an XML key that lists the configured pnets. createHandler walks to the innermost
 * address, rejects a pnet that is not configured, and returns the direct plan for TCP addresses
 * and type 1024.
 */
package app.net;

import app.collect.ChainedHashMap;
import app.collect.PeekableCursor;
import util.xml.XmlElement;

public final class ProxyDescriptor extends Keyed {

	private final int udpFlag;
	private final SocketSystem system;
	private final ChainedHashMap pnets;

	private final int cachedHash;

	/*-------------------------------------------------------------------------*/

	public ProxyDescriptor(SocketSystem system) {
		udpFlag = 0;
		pnets = system.config.pnets;
		// pnets must be assigned before getKey runs here, since getKey iterates it. The hash is
		// fixed at construction, while getKey builds a new element on every call.
		cachedHash = getKey().hashCode() ^ 0x1e739bbb;
		this.system = system;
	}

	@Override
	public final XmlElement getKey() {
		XmlElement xe = new XmlElement("noProxy");
		xe.setAttribute("udp", "" + udpFlag);

		for (PeekableCursor it = pnets.mapCursor(); it.hasNext(); ) {
			// The cursor yields each pnet name from next and its address from peek.
			final String pnetname = (String) it.next();
			final IpAddress pnetip = (IpAddress) it.peek();

			xe.addChild(new XmlElement("pnet").setAttribute("name", pnetname).setAttribute("ip", pnetip.toString()));
		}
		return xe;
	}

	@Override
	public final String toString() {
		return getKey().toString();
	}

	@Override
	public final int hashCode() {
		return cachedHash;
	}

	/*-------------------------------------------------------------------------*/

	@Override
	public final ConnectionPlan createHandler(final Protocol target0) {
		Protocol next = null;
		Protocol target = target0;

		// follow the chain to the innermost address
		while (true) {
			next = target.getParent();
			if (next == null) break;
			target = next;
		}
		
		Object pnetTarget = target.propertyValue(AddressProperty.PNET);
		// An address naming a pnet missing from the map gets null; an address with no pnet
		// property passes.
		if (pnetTarget != null && !pnets.containsKey(pnetTarget)) {
			return null;
		}
		
		ConnectionPlan result;
		if (target instanceof TcpAddress) {
			result = ConnectionPlan.direct;
		} else
		if (target.getType() == 1024) {
			result = ConnectionPlan.direct;
		} else {
			// Any other kind of address is logged and gets null.
			SystemLog.log("Don't know how to connect to " + target, 12, "pe.PxRslt");
			result = null;
		}
		
		return result;
	}
}
