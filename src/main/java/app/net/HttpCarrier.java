/*
 * One accessor for an HTTP status code, with no rule on its range.
 */
package app.net;

/**
 * Something that has an HTTP status code to report.
 */
public interface HttpCarrier {
    int httpCode();
}
