package app.net;

import app.buffer.OctoBuffer;

/**
 * Exchanges a prefix code over the parent's transport: sends it, then PrefixCheck compares the
 * code read back against it.
 */
public final class PrefixHandshake extends ConnectAttempt implements Runnable {
    private final ConnectAttempt parent;
    private final int prefix;

    static void failWithReason(PrefixHandshake prefixHandshake, TaskStatus taskStatus, String reason) {
        prefixHandshake.failWithReason(taskStatus, reason);
    }

    static void failWithCode(PrefixHandshake prefixHandshake, int code) {
        prefixHandshake.failWithCode(code);
    }

    static int prefixOf(PrefixHandshake prefixHandshake) {
        return prefixHandshake.prefix;
    }

    PrefixHandshake(ConnectAttempt connectionBase, PrefixProtocol prefixProtocol) {
        super(connectionBase.context, prefixProtocol);
        this.parent = connectionBase;
        this.prefix = prefixProtocol.prefixCode;
        addChild(connectionBase);
        connectionBase.addStartRunnable(this);
    }

    @Override
    public final void run() {
        DuplexChannel transport = (DuplexChannel) this.parent.getConnection();
        // Without a transport the handshake cannot run, so it shuts down naming the parent as the
        // cause.
        if (transport == null) {
            failWithReason(this.parent, "prefixbase");
            return;
        }
        // The prefix goes out first; the listener echoes it.
        OctoBuffer sent = new OctoBuffer(2, (byte) 0);
        sent.writeShort(this.prefix);
        transport.write(sent);
        StreamReader reader = new StreamReader(transport);
        addChild(reader);
        reader.beginRead();
        reader.start();
        // The check runs once the reader is done, successfully or not.
        reader.addStartRunnable(new PrefixCheck(this, reader, transport));
    }
}
