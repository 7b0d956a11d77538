package app.net;

public final class PrefixOnlyFilter extends BooleanOption {
    @Override
    public final boolean acceptsConnection(Protocol downer) {
        return downer instanceof PrefixProtocol;
    }

    PrefixOnlyFilter(String name) {
        super(name, 22, (byte) 0);
    }
}
