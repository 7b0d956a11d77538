package app.net;

import app.collect.CircularArrayList;

/**
 * Named property keys, each added to REGISTRY when built. flags must carry exactly one of bits 8,
 * 16, 32, 64 and at least one of bits 2, 4.
 */
public class AddressProperty {
    private static AddressProperty[] values;
    private static final CircularArrayList REGISTRY = new CircularArrayList();
    /**
     * REGISTRY must be declared above this line, since static fields initialise in textual order
     * and the constructor adds to it.
     */
    public static final AddressProperty SERVER_ID = new AddressProperty("*SERVERID*", 67);
    public static final AddressProperty ALLOW_EMPTY_POST;
    public static final AddressProperty AUTHORIZATION;
    public static final AddressProperty DEBUG;
    public static final AddressProperty FILTER;
    public static final AddressProperty IN_SOCKET_CORE;
    public static final AddressProperty LOCATION;
    public static final AddressProperty PARAMS_CLIENT;
    public static final AddressProperty PARAMS_SERVER;
    public static final AddressProperty PNET;
    public static final AddressProperty PRIORITY;
    public static final AddressProperty SYMMETRIC;
    public final int flags;
    public final String name;

    static {
        LOCATION = new LocationProperty("*LOCATION*");
        PRIORITY = new IntegerOption("priority");
        PNET = new PnetProperty("pnet");
        FILTER = new TypeFilter("filter");
        AUTHORIZATION = new RejectAllFilter("authorization");
        PARAMS_SERVER = new FalseOption("paramsServer", 20);
        PARAMS_CLIENT = new FalseOption("paramsClient", 18);
        SYMMETRIC = new PrefixOnlyFilter("symmetric");
        ALLOW_EMPTY_POST = new RejectAllOption("allowEmptyPost");
        DEBUG = new BooleanOption("DEBUG");
        IN_SOCKET_CORE = new BooleanOption("inSocketCore");
    }

    @Override
    public final String toString() {
        return new StringBuilder("address property '").append(this.name).append("'").toString();
    }

    public static String describe(Object obj) {
        return obj.toString();
    }

    /**
     * By default a property applies to any target, and values must be String unless a subclass
     * overrides this.
     */
    public boolean acceptsConnection(Protocol target) {
        return true;
    }

    public boolean acceptsValue(Object obj) {
        return obj instanceof String;
    }

    AddressProperty(String name, int flags) {
        boolean singleKind = false;
        this.name = name;
        this.flags = flags;
        // flags & 120 must equal a single bit, for example 67 & 120 = 64.
        switch (flags & 120) {
            case 8:
            case 16:
            case 32:
            case 64:
                singleKind = true;
                break;
        }
        if (!singleKind) {
            Check.ensure(false, "example.socket3.properties.AddressProperty.java(AddressProperty.java:299)");
        }
        // At least one of bits 2 and 4 must be set, for example 67 has bit 2.
        if ((flags & 6) == 0) {
            Check.ensure(false, "example.socket3.properties.AddressProperty.java(AddressProperty.java:303)");
        }
        // Building a property after values was set is reported. Resetting values afterwards marks
        // any cached array stale.
        if (values != null) {
            Check.ensure(false, "example.socket3.properties.AddressProperty.java(AddressProperty.java:305)");
        }
        REGISTRY.add(this);
        values = null;
    }
}
