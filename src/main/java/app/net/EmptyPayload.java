package app.net;

/**
 * Log item of kind 9 at level 0, with a payload that is always null.
 */
public final class EmptyPayload implements Header {
    public final byte[] payload = null;

    @Override
    public final short getKind() {
        return 9;
    }

    @Override
    public final int getLevel() {
        return 0;
    }
}
