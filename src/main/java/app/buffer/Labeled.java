/*
 * Exposes a name and a SourceLocation descriptor.
 */
package app.buffer;

public interface Labeled {
   String getName();

   SourceLocation getDescriptor();
}
