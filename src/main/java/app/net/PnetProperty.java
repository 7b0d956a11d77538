package app.net;

/**
 * Applies only to TcpAddress targets. flags 39 is 32+4+2+1, which passes the base checks.
 */
public final class PnetProperty extends AddressProperty {
    @Override
    public final boolean acceptsConnection(Protocol target) {
        return target instanceof TcpAddress;
    }

    PnetProperty(String name) {
        super(name, 39);
    }
}
