/*
 * Marker interface extending Labeled with no members of its own.
 */
package app.net;

import app.buffer.Labeled;

public interface Tagged extends Labeled {
}
