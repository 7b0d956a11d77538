package app.net;

public final class EmptyResult extends AbstractResult implements ItemListener {

    /**
     * Shared instance holding code 40001 and the NULL_VALUE sentinel. Items passed to onItem are
     * ignored.
     */
    public static final EmptyResult EMPTY = new EmptyResult(Nulls.NULL_VALUE);

    private EmptyResult(Object value) {
        code = 40001;
        this.value = value;
    }

    public final void onItem(StopCause item) {}
}
