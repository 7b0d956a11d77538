package app.net;

import app.collect.CustomHashMap;

public final class Defaults2 {
    /**
     * One shared CustomHashMap, built once when the class loads.
     */
    public static final CustomHashMap DEFAULT;

    static {
        DEFAULT = new CustomHashMap((byte)0);
    }
}
