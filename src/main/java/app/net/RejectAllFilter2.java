package app.net;

public final class RejectAllFilter2 extends BooleanOption {
    @Override
    public final boolean acceptsConnection(Protocol downer) {
        // Refuses every address, whatever its type.
        return false;
    }

    RejectAllFilter2(String name) {
        super(name, 18, (byte) 0);
    }
}
