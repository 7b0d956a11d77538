/*
 * Three accessors: the status, the error code and the object they describe.
 */
package app.net;

/**
 * An error that suggests an HTTP status, with the status code of the reason it carries.
 */
public interface HttpStatus {
    int getStatus();

    int getErrorCode();

    Object getSelf();
}
