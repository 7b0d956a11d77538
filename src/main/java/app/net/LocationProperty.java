package app.net;

import app.buffer.Labeled;

/**
 * Location property whose values must be Labeled rather than String.
 */
public final class LocationProperty extends AddressProperty {
    @Override
    public final boolean acceptsValue(Object obj) {
        return obj instanceof Labeled;
    }

    LocationProperty(String name) {
        super(name, 71);
    }
}
