/*
 * Abstract base for transport addresses. Subclasses supply equality, the text form, resolution to
 * XML, and the listen and connect operations. This class stores the property view and routes
 * equals and toString through equalsValue and describe. Addresses can wrap one another, and
 * getParent gives the wrapped one.
 */
package app.net;

import app.buffer.AbstractTextBuilder;
import app.buffer.CharArrayBuilder;
import app.buffer.OctoBuffer;
import app.collect.ChainedHashMap;
import app.collect.MapView;
import util.xml.XmlElement;

/**
 * An address of one transport plus a view of its address properties. Equality is equalsValue, the
 * text form is describe.
 */
public abstract class Protocol {
    /**
     * The address properties. A null view given to the constructor becomes the empty view.
     */
    public final MapView view;

    protected Protocol(MapView view) {
        // Because null is replaced by the empty view, propertyValue never dereferences null.
        this.view = view == null ? MapView.EMPTY : view;
    }

    public abstract Protocol withFilter(ViewFilter filter);

    /**
     * The value this address's view holds for the property, or null.
     */
    public final Object propertyValue(AddressProperty property) {
        return view.get(property);
    }

    /**
     * Default output: the resolved address is added as a child of bound.
     */
    public void handleBind(Protocol userView, XmlElement bound) {
        // Passes null attributes to resolveAddress, so only the subclass's own attributes appear.
        bound.addChild(resolveAddress(null));
    }

    public abstract Protocol getParent();

    protected abstract XmlElement resolveAddress(ChainedHashMap attributes);

    public abstract boolean equalsValue(Object obj);

    public abstract AbstractTextBuilder describe(AbstractTextBuilder text);

    public abstract IpEndpoint getAddress();

    /**
     * True when the address is the wildcard address of its transport.
     */
    public abstract boolean isAny();

    /**
     * Starts listening on this address in the context; the endpoint reports when it is bound.
     */
    public abstract Endpoint createListener(SocketContext context);

    /**
     * Starts connecting to this address by the plan; with no plan the connection fails at once.
     */
    public abstract ConnectAttempt createConnection(SocketContext context, ConnectionPlan plan, OctoBuffer preamble);

    public abstract boolean isLocal();

    public abstract int getType();

    @Override
    public final boolean equals(Object obj) {
        // equals is final, so a subclass changes equality only through equalsValue and must keep
        // its hashCode consistent with it.
        return equalsValue(obj);
    }

    @Override
    public final String toString() {
        // Each call builds a fresh text buffer and hands it to describe.
        return describe(new CharArrayBuilder()).toString();
    }
}
