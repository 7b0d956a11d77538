package app.net;

/**
 * Header with kind 0, level 0 and a payload that is always null.
 */
public final class EmptyPayload implements Header {
    public final byte[] payload = null;

    @Override
    public final short getKind() {
        return 0;
    }

    @Override
    public final int getLevel() {
        return 0;
    }
}
