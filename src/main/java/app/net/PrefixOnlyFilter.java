/*
 * Boolean option of type 22 that accepts only connections whose address is a PrefixProtocol.
 */
package app.net;

public final class PrefixOnlyFilter extends BooleanOption {
    @Override
    public final boolean acceptsConnection(Protocol address) {
        return address instanceof PrefixProtocol;
    }

    PrefixOnlyFilter(String name) {
        super(name, 22, (byte) 0);
    }
}
