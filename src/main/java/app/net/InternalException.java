/*
 * Checked Throwable subtype with no members, neither an Exception nor an Error.
 */
package app.net;

public final class InternalException extends Throwable {
}
