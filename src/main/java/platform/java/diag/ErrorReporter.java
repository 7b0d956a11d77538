/*
 * One method; the tag names the reporting part and message holds the error text.
 */
package platform.java.diag;

/**
 * Handed in by the app: takes the errors the engine service reports, each with a tag naming the
 * part that reports it ("VexaClient" for the engine process, "dalviksc" for its connection).
 */
public interface ErrorReporter {
    void report(String tag, String message);
}
