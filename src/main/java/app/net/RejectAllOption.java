/*
 * Boolean option whose acceptsConnection returns false for every protocol address, so no
 * connection passes it.
 */
package app.net;

public final class RejectAllOption extends BooleanOption {
    @Override
    public final boolean acceptsConnection(Protocol address) {
        // Refuses every address, whatever its type.
        return false;
    }

    RejectAllOption(String name) {
        super(name, 18, (byte) 0);
    }
}
