package app.net;

public final class EmptyResult extends AbstractResult implements ItemListener {

    /**
     * Shared instance holding code 40001 and the COMPLETED reason. Items passed to onItem are
     * ignored.
     */
    public static final EmptyResult EMPTY = new EmptyResult(KnownReasons.COMPLETED);

    private EmptyResult(Object value) {
        code = 40001;
        this.value = value;
    }

    public final void onItem(StopCause item) {}
}
