package app.net;

/**
 * Exchanges a prefix code over the parent's transport. PrefixCheck then compares the code read
 * back against it.
 */
public final class PrefixHandshake extends ConnectionBase implements Runnable {
    private final ConnectionBase parent;
    private final int prefix;

    static boolean checkPrefix(PrefixHandshake prefixHandshake, TaskStatus taskStatus, String reason) {
        return prefixHandshake.shutdownFrom(taskStatus, reason);
    }

    static boolean sendPrefix(PrefixHandshake prefixHandshake, int i) {
        return prefixHandshake.shutdownWithCode(i);
    }

    static int prefixOf(PrefixHandshake prefixHandshake) {
        return prefixHandshake.prefix;
    }

    PrefixHandshake(ConnectionBase connectionBase, PrefixProtocol prefixProtocol) {
        super(connectionBase.target, prefixProtocol);
        this.parent = connectionBase;
        this.prefix = prefixProtocol.prefixCode;
        attachReader((PrefixListener) connectionBase);
        connectionBase.addListener((Runnable) this);
    }

    @Override
    public final void run() {
        Transport transport = this.parent.transport;
        // Without a transport the handshake cannot run, so it shuts down naming the parent as the
        // cause.
        if (transport == null) {
            shutdownFrom(this.parent, "prefixbase");
            return;
        }
        PrefixReader reader = new PrefixReader(transport);
        attachReader(reader);
        reader.begin();
        reader.start();
        // The check runs once the reader is done, successfully or not.
        reader.onDone(new PrefixCheck(this, reader, transport));
    }
}
