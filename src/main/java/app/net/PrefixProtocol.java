/*
 * Wraps a base protocol so that several listeners can share one base address, told apart by a
 * short prefix code taken from the port number. Listening registers a PrefixStream with the
 * dispatcher for the base address. Connecting wraps the base's connection attempt in a
 * PrefixHandshake. Equality, the hash and the text form combine the base with the port, and the
 * address queries go straight to the base.
 */
package app.net;

import app.buffer.AbstractTextBuilder;
import app.buffer.OctoBuffer;
import app.collect.ChainedHashMap;
import util.xml.XmlElement;

/**
 * A base address (TCP) shared by several listeners, each picked by a two-byte prefix that the
 * connecting side sends first and the listening side echoes. Port 99999 asks the PrefixDispatcher
 * for a free prefix. Other properties are those of the base.
 */
public final class PrefixProtocol extends Protocol {
    final Protocol base;
    final int port;
    final Object owner;
    final short prefixCode;

    public PrefixProtocol(Protocol base) {
        // Uses port 99999 with no owner, so the dispatcher picks a free prefix.
        this(base, 99999, null, (byte) 0);
    }

    PrefixProtocol(Protocol base, int port, Object owner, byte unused) {
        super(base.view);
        this.base = base;
        this.port = port;
        this.owner = owner;
        // The cast keeps only the low 16 bits, so the dynamic port 99999 gives the code -31073.
        this.prefixCode = (short) port;
    }

    /**
     * Registers a PrefixStream for the prefix with the dispatcher of the base address.
     */
    @Override
    public final Endpoint createListener(SocketContext context) {
        // The stream and the dispatcher get the same one-element array, so each sees any value the
        // other stores in it.
        int[] ports = { port };
        PrefixStream stream = new PrefixStream(this, context, this, ports);
        PrefixDispatcher.register(context, base, ports, stream);
        return stream;
    }

    /**
     * Connects to the base; once connected, the handshake sends the prefix and checks the echo.
     */
    @Override
    public final ConnectAttempt createConnection(SocketContext context, ConnectionPlan plan, OctoBuffer preamble) {
        return new PrefixHandshake(base.createConnection(context, plan, preamble), this);
    }

    @Override
    public final Protocol withFilter(ViewFilter filter) {
        Protocol filtered = base.withFilter(filter);
        // Returns this same instance when the filter leaves the base unchanged; otherwise it
        // builds a new wrapper that keeps the port and the owner.
        return filtered == base ? this : new PrefixProtocol(filtered, port, owner, (byte) 0);
    }

    @Override
    public final Protocol getParent() {
        return base;
    }

    @Override
    protected final XmlElement resolveAddress(ChainedHashMap attributes) {
        // Nests the base's resolved element as the child of a prefix element that carries the
        // port.
        return new XmlElement("prefix", attributes).setAttribute("port", String.valueOf(port)).addChild(base.resolveAddress(null));
    }

    @Override
    public final boolean equalsValue(Object obj) {
        // The owner is not compared, so wrappers with an equal base and port are equal; hashCode
        // likewise uses only the base and the port.
        return obj instanceof PrefixProtocol && ((PrefixProtocol) obj).port == port && base.equals(((PrefixProtocol) obj).base);
    }

    @Override
    public final int hashCode() {
        return base.hashCode() ^ port;
    }

    @Override
    public final AbstractTextBuilder describe(AbstractTextBuilder text) {
        return base.describe(text).appendText("+prefix ").appendInt(port);
    }

    @Override
    public final IpEndpoint getAddress() {
        return base.getAddress();
    }

    @Override
    public final boolean isAny() {
        return base.isAny();
    }

    @Override
    public final boolean isLocal() {
        return base.isLocal();
    }

    @Override
    public final int getType() {
        return base.getType();
    }
}
