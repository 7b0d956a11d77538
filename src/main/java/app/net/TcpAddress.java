/*
 * Describes a TCP endpoint, optionally with address reuse, as a Protocol that has no parent. It
 * opens outgoing connections either directly or through a DispatchTask, which may go to the
 * system's deferred queue. Listeners are opened after the address is remapped through the
 * configured listen-address map. It renders itself as a "tcp" XML element with ipp and reuseAddr
 * attributes, and handleBind writes that element only when the user view's properties agree with
 * its own.
 */
package app.net;

import app.buffer.AbstractTextBuilder;
import app.buffer.OctoBuffer;
import app.collect.ChainedHashMap;
import app.collect.MapInterface;
import app.collect.MapView;
import app.collect.PeekableCursor;
import util.xml.XmlElement;

public final class TcpAddress extends Protocol {

	public final IpEndpoint address;

	public final boolean reuseAddr;

	@Override
	public final Protocol withFilter(ViewFilter filter) {
		// The PLAIN filter drops reuseAddr. Otherwise a copy is made only when the filter yields a
		// different view, so an unchanged address returns itself.
		TcpAddress ret = this;
		MapView newView = filter.viewOf(this);
		if (filter == ViewFilter.PLAIN && reuseAddr) {
			ret = new TcpAddress(this, false, newView);
		} else if (newView != view) {
			ret = new TcpAddress(this, reuseAddr, newView);
		}
		return ret;
	}

	@Override
	public final TcpEndpoint createConnection(SocketContext ctxt, ConnectionPlan plan, OctoBuffer preamble) {
		if (ctxt.system.config.debug) {
			SystemLog.log("Connect: " + this + " with " + plan, 15, "socksys");
		}
		TcpEndpoint ret;
		// Without a plan, TcpEndpoint.create builds the endpoint. With a plan, the endpoint gets
		// the preamble and a DispatchTask does the connecting.
		if (plan == null) {
			ret = TcpEndpoint.create(ctxt, this);
		} else {
			TcpEndpoint endpoint = new TcpEndpoint(ctxt, this, preamble);
			// Any bit above the low 16 rejects the port. 65535 passes, while 65536 or a negative
			// value fails the endpoint with code 40003, and the endpoint is still returned.
			if ((address.port & ~0xffff) != 0) {
				SystemLog.log("Cannot connect to " + this + ": bad port number", 15, "socksys");
				endpoint.failWithCode(40003);
			} else {
				Runnable actuator = new DispatchTask(ctxt, endpoint, plan, this);
				// With no deferred queue, the dispatch runs at once on the calling thread;
				// otherwise it is queued under this endpoint.
				if (ctxt.system.deferred == null) {
					actuator.run();
				} else {
					ctxt.system.deferred.enqueue(endpoint, actuator);
				}
			}
			ret = endpoint;
		}
		return ret;
	}

	@Override
	public final void handleBind(Protocol userView, XmlElement bound) {
		// The user view must not hold output-only properties, and its
		// matched properties must have our values.
		boolean compatible = true;
		PeekableCursor userIt = userView.view.mapIterator();
		while (compatible && userIt.hasNext()) {
			AddressProperty prop = (AddressProperty) userIt.next();
			if ((prop.flags & 0x20) != 0)
				compatible = false;
			else if ((prop.flags & 8) != 0 && !userIt.peek().equals(propertyValue(prop)))
				compatible = false;
		}
		// Our view must not hold 0x10 properties, and the user view must hold
		// all our matched properties.
		if (compatible) {
			PeekableCursor ownIt = view.mapIterator();
			while (compatible && ownIt.hasNext()) {
				AddressProperty prop = (AddressProperty) ownIt.next();
				if ((prop.flags & 0x10) != 0)
					compatible = false;
				else if ((prop.flags & 8) != 0 && !userView.view.containsKey(prop))
					compatible = false;
			}
		}
		if (compatible) {
			// When the views are compatible, the element gets ipp and reuseAddr plus every 0x20
			// property of our own view as attributes. Otherwise the inherited handleBind writes
			// it.
			addOptions(bound);

			MapInterface attrs = bound.attributes;
			PeekableCursor bindIt = view.mapIterator();
			while (bindIt.hasNext()) {
				AddressProperty prop = (AddressProperty) bindIt.next();
				if ((prop.flags & 0x20) != 0)
					attrs.put(prop.name, AddressProperty.describe(bindIt.peek()));
			}
			return;
		}
		// Default output
		super.handleBind(userView, bound);
	}

	public TcpAddress(IpEndpoint address, boolean reuseAddr) {
		super(null);
		if (address == null)
			Check.fail("app.socket3.stream.tcp.SocketAddressTCP.java(SocketAddressTCP.java:60)");
		this.address = address;
		this.reuseAddr = reuseAddr;
	}

	@Override
	public final Protocol getParent() {
		return null;
	}

	@Override
	protected final XmlElement resolveAddress(ChainedHashMap ctxt) {
		return addOptions(new XmlElement("tcp", ctxt));
	}

	private XmlElement addOptions(XmlElement node) {
		node.setAttribute("ipp", address.toString());
		if (reuseAddr)
			node.setAttribute("reuseAddr", "true");
		return node;
	}

	public TcpAddress(IpEndpoint address) {
		this(address, false);
	}

	private TcpAddress(TcpAddress addr, boolean reuseAddr, MapView newView) {
		super(newView);
		this.address = addr.address;
		this.reuseAddr = reuseAddr;
	}

	@Override
	public final boolean equalsValue(Object obj) {
		// Only the endpoints are compared; reuseAddr and the view are ignored.
		return obj instanceof TcpAddress && address.sameAs(((TcpAddress) obj).address);
	}

	@Override
	public final Endpoint createListener(SocketContext ctxt) {
		if (ctxt.system.config.debug) {
			SystemLog.log("Listen: " + this, 15, "socksys");
		}
		ChainedHashMap map = ctxt.system.config.listenAddresses.sharedCache;
		IpEndpoint tmpAddr = address;
		if (map != null) {
			tmpAddr = (IpEndpoint) map.get(address);
			if (tmpAddr == null) {
				IpAddress onlyIp = (IpAddress) map.get(address.host);
				tmpAddr = onlyIp != null ? new IpEndpoint(onlyIp, address.port) : address;
			}
		}
		TcpAddress adjusted = tmpAddr != address ? new TcpAddress(tmpAddr, reuseAddr) : this;
		return DirectReceiver.applyDirect(this, ctxt.system.factory.listen(ctxt, adjusted));
	}

	@Override
	public final AbstractTextBuilder describe(AbstractTextBuilder text) {
		return text.appendText("TCP:").append(address);
	}

	@Override
	public final IpEndpoint getAddress() {
		return address;
	}

	@Override
	public final boolean isAny() {
		// Only the IPv4 any address counts.
		return address.host.sameAs(IpAddress.ANY_V4);
	}

	@Override
	public final boolean isLocal() {
		// Port 0 counts as local.
		return address.port == 0;
	}

	@Override
	public final int getType() {
		return 2;
	}

	@Override
	public final int hashCode() {
		return address.hashCode() ^ 0x9fe28a62;
	}
}
