/*
 * Shares one listening endpoint per plain address among several receivers, each registered under a
 * 16-bit prefix key in prefixes. register finds or creates the dispatcher in the socket system's
 * dispatchers map and reserves a prefix; the constructor schedules run, which creates the endpoint
 * on its first call and follows the endpoint's status on later calls. onReceive greets each
 * incoming connection through a StreamReader and PortGreetingHandler, and shutdown drains the
 * prefixes and notifies every receiver. Where both locks are needed, system.lock is taken before
 * lock.
 */
package app.net;

import app.buffer.OctoBuffer;
import app.buffer.ReadableByteBuffer;
import app.collect.ChainedHashMap;

public final class PrefixDispatcher extends TimedExecutor implements ConnectionHandler, Runnable {
    private Endpoint base;
    /**
     * Maps Short prefix keys to their AbstractReceiver; it is read and changed under lock.
     */
    final ChainedHashMap prefixes;
    final MonitorPool lock;
    private ChainedHashMap portMap;
    private final SocketSystem system;
    private Protocol address;
    private final SocketContext context;

    @Override
    public final void onReceive(OctoBuffer buffer, DuplexChannel conn) {
        int port;
        // The map is read once into a local. When it knows the remote endpoint, the stored Short
        // is masked to an unsigned value, so a stored -1 is sent as 65535 in two bytes.
        ChainedHashMap pmap = this.portMap;
        if (pmap != null) {
            Object m;
            synchronized (this.lock) {
                m = pmap.get(conn.remoteEndpoint());
            }
            if (m != null) {
                port = ((Short)m).shortValue() & 0xFFFF;
                OctoBuffer buf = new OctoBuffer(2, (byte) 0);
                buf.writeShort(port);
                // Anything other than a full two-byte write closes the connection and skips the
                // reader.
                if (conn.write((ReadableByteBuffer) buf) != 2) {
                    SystemLog.log("Couldn't write 2 bytes on " + conn, 138, "socksys");
                    conn.close();
                    return;
                }
            } else {
                port = -1;
            }
        } else {
            port = -1;
        }
        StreamReader reader = new StreamReader(conn);
        reader.start();
        if (!reader.isRunning()) {
            reader.beginRead();
        }
        reader.addStartRunnable(new PortGreetingHandler(this, reader, conn, port));
    }

    @Override
    public final void run() {
        // First call: builds the listener from address and context with this as handler, adds a
        // shutdown hold with acquireId on base, and passes this to base.execute and post; later
        // calls take the branch below.
        if (this.base == null) {
            Endpoint endpoint = this.address.createListener(this.context);
            endpoint.setHandler(this);
            this.base = endpoint;
            this.acquireId(this.base);
            this.base.execute(this);
            ((Task) this.base).post(this);
        } else {
            // A shut-down endpoint passes its status on to the dispatcher under the event name
            // "prefixbase".
            if (this.base.isRunning()) {
                this.takeOverStatus(this.base, "prefixbase");
            } else if (this.base.isActive()) {
                // A wildcard address is replaced by the endpoint's concrete protocol and only then
                // entered in dispatchers, since register does not store wildcard addresses.
                if (this.address != this.base.protocol() && this.address.isAny()) {
                    this.address = this.base.protocol();
                    synchronized(this.system.lock) {
                        this.system.dispatchers.put(this.address, this);
                    }
                }
                this.finish();
                Object[] listeners;
                // Receivers are copied under lock and told the resolved address outside it.
                synchronized (this.lock) {
                    listeners = this.prefixes.values();
                }
                for (int i = 0; i < listeners.length; ++i) {
                    AbstractReceiver listener = (AbstractReceiver)listeners[i];
                    listener.shutdownSafely(this, "prefix", this.address);
                }
            }
        }
    }

    public static void register(SocketContext socketContext, Protocol address, int[] ports, AbstractReceiver listener) {
        SocketSystem system = socketContext.system;
        // Dispatchers are keyed by the PLAIN-filtered address, so requests that map to the same
        // plain address share one dispatcher.
        Protocol plainAddress = address.withFilter(ViewFilter.PLAIN);
        synchronized (system.lock) {
            PrefixDispatcher dispatcher;
            Object obj = system.dispatchers.get(plainAddress);
            if (obj instanceof PrefixDispatcher) {
                dispatcher = (PrefixDispatcher)obj;
            } else {
                dispatcher = new PrefixDispatcher(socketContext, plainAddress);
                if (!plainAddress.isAny()) {
                    system.dispatchers.put(plainAddress, dispatcher);
                }
            }
            // allocatePort takes lock while system.lock is held, the same order drain uses.
            int port = dispatcher.allocatePort(ports[0], listener, socketContext.portAllocator);
            // 88888 is allocatePort's rejection value; real results lie in the short range, so
            // they cannot clash with it.
            if (port == 88888) {
                listener.shutdownWithStatus(40106, "Already bound: prefix " + ports[0] + " at " + plainAddress);
                return;
            }
            // 99999 asks for a dynamic port, and the chosen port is written back into ports[0]
            // for the caller.
            if (ports[0] == 99999) ports[0] = port;
            // The receiver is tied to the dispatcher, then a ShortSender holding the shared ports
            // array is posted to it.
            listener.shutdownSafely(dispatcher, "prefix", dispatcher.address);
            listener.post(new ShortSender(dispatcher, ports));
        }
    }

    private int allocatePort(int port, AbstractReceiver listener, PortAllocator portAllocator) {
        // A dispatcher whose status is no longer a running code accepts no prefixes.
        if (!this.isStarted()) {
            SystemLog.log("Attempt to register in shut-down dispatcher for " + this.address, 5, "socksys");
            return 88888;
        }
        Short k;
        synchronized (this.lock) {
            if (port == 99999) {
                // Dynamic requests are refused once 21834 prefixes are held. Otherwise the
                // allocator is probed from firstPort, then nextPort, until a free key turns up.
                if (this.prefixes.size >= 21834) {
                    SystemLog.log("Very many prefixes on " + this.address + " in use; rejecting new dynamic port request", 10, "socksys");
                    return 88888;
                }
                short portCandidate = portAllocator.firstPort();
                while (this.prefixes.containsKey(k = new Short(portCandidate))) {
                    portCandidate = portAllocator.nextPort();
                }
            } else {
                // Fixed ports are cast to short and intValue keeps the sign, so port 40000 is
                // stored and returned as -25536.
                k = new Short((short) port);
                if (this.prefixes.containsKey(k)) {
                    SystemLog.log("Cannot register " + this.address + ":" + port + " -- already bound", 12, "socksys");
                    return 88888;
                }
            }
            this.prefixes.put(k, listener);
        }
        if (this.system.config.debug) {
            SystemLog.log("Registered stream prefix " + k + " on " + this.address, 15, "socksys");
        }
        return k.intValue();
    }

    private PrefixDispatcher(SocketContext socketContext, Protocol address) {
        super(socketContext.component);
        this.prefixes = new ChainedHashMap();
        this.lock = MonitorPool.create(this);
        this.portMap = null;
        this.system = socketContext.system;
        this.address = address;
        this.context = socketContext;
        socketContext.component.scheduleMT(this);
    }

    /**
     * Takes all receivers, clears prefixes, removes this from dispatchers only if the address is
     * still mapped to it, and stops the endpoint. With onlyIfEmpty true, it returns null and
     * changes nothing while any prefix remains; on an empty map it returns an empty array.
     */
    private AbstractReceiver[] drain(boolean onlyIfEmpty) {
        AbstractReceiver[] listeners;
        synchronized(this.system.lock) {
            synchronized(this.lock) {
                if (onlyIfEmpty && !this.prefixes.isEmpty()) {
                    return null;
                }
                listeners = new AbstractReceiver[this.prefixes.size];
                this.prefixes.copyValues(listeners);
                this.prefixes.clear();
            }
            if (this.system.dispatchers.get(this.address) == this) {
                this.system.dispatchers.remove(this.address);
            }
            if (this.base != null) {
                this.base.onStop(StopCause.STOP_CALLED);
            }
        }
        return listeners;
    }

    static AbstractReceiver[] drainHandlers(PrefixDispatcher dispatcher) {
        return dispatcher.drain(true);
    }

    static ChainedHashMap getPrefixMap(PrefixDispatcher dispatcher) {
        return dispatcher.prefixes;
    }

    static Protocol getAddress(PrefixDispatcher dispatcher) {
        return dispatcher.address;
    }

    @Override
    protected final Object finishShutdown(int statusCode, Object statusObj) {
        // Draining first takes this dispatcher out of dispatchers when it is mapped there. The
        // status is set here, so doShutdown does not set it again.
        AbstractReceiver[] listeners = this.drain(false);
        Object reason = super.finishShutdown(statusCode, statusObj);
        this.setStatus(statusCode, reason);
        if (listeners != null && listeners.length != 0) {
            // Every drained receiver gets the same "prefix" reason naming this dispatcher.
            PrioritizedItem prefixReason = ReasonFactory.createReason(this, "prefix");
            for (int i = 0; i < listeners.length; ++i) {
                AbstractReceiver listener = listeners[i];
                listener.dispatch(prefixReason, null);
            }
            return reason;
        }
        return reason;
    }

    /**
     * Shuts the dispatcher down with status 40120 and the reason that shutdown derives for that
     * code.
     */
    static boolean shutdownForPrefix(PrefixDispatcher dispatcher) {
        return dispatcher.shutdown(40120);
    }

    static MonitorPool getLock(PrefixDispatcher dispatcher) {
        return dispatcher.lock;
    }

    static SocketSystem getOwner(PrefixDispatcher dispatcher) {
        return dispatcher.system;
    }
}
