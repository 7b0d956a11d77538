package app.net;

/**
 * Endpoint bound to one protocol that passes its results to a set ResultHandler.
 */
public interface Endpoint extends Lifecycled {
    Protocol protocol();

    void setHandler(ResultHandler resultHandler);

    /**
     * The runnable runs once, when the endpoint is bound or has failed.
     */
    void execute(Runnable handler);

    boolean isFiltered();
}
