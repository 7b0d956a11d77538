package app.net;

import app.buffer.ValueTable;

public final class Defaults2 {
    /**
     * One shared ValueTable, built once when the class loads.
     */
    public static final ValueTable DEFAULT;

    static {
        DEFAULT = new ValueTable((byte)0);
    }
}
