package app.net;

import app.buffer.BufferException;

/**
 * Runs when the prefix read ends and compares the received code with the one sent.
 */
public final class PrefixCheck implements Runnable {
    private final DuplexChannel connection;
    final PrefixHandshake owner;
    private final StreamReader reader;

    PrefixCheck(PrefixHandshake prefixHandshake, StreamReader prefixReader, DuplexChannel transport) {
        this.owner = prefixHandshake;
        this.reader = prefixReader;
        this.connection = transport;
    }

    @Override
    public final void run() {
        if (this.reader.isFinished()) {
            try {
                short received = this.reader.buffer.readShort();
                // A mismatch is logged at level 15, which is INFO, then the transport closes and
                // shutdown uses code 40104.
                if (received != PrefixHandshake.prefixOf(this.owner)) {
                    SystemLog.log(new StringBuilder("Aborting ").append(this.connection).append(": sent prefix ").append(PrefixHandshake.prefixOf(this.owner)).append(", but received ").append(received).toString(), 15, "socksys");
                    this.connection.close();
                    PrefixHandshake.failWithCode(this.owner, 40104);
                    return;
                }
                this.owner.onConnected((ReceiverChannel) this.connection);
                return;
            } catch (BufferException e) {
                SystemLog.log(e, "This can't happen", 5, "socksys");
                this.connection.close();
                PrefixHandshake.failWithCode(this.owner, 40025);
                return;
            }
        }
        // A read that did not finish closes the transport and shuts down naming the reader.
        this.connection.close();
        PrefixHandshake.failWithReason(this.owner, this.reader, "readprefix");
    }
}
